// Stand-in for Minecraft's server-side player (not the real game): its chat messages go to standard output,
// as "[NAME] text" unless it is the player of the local client.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends Player {
    /** True for the player that the local client plays. */
    public final boolean local;

    public ServerPlayer(String name, Vec3 position, boolean local) {
        super(name, position);
        this.local = local;
    }

    public void sendSystemMessage(Component message) {
        System.out.println((local ? "" : "[" + getGameProfile().getName() + "] ") + message.getString());
    }
}
