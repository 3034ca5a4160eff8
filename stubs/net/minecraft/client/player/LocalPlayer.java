// Stand-in for Minecraft's local player (not the real game): its chat messages go to standard output.
package net.minecraft.client.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer extends Player {
    public LocalPlayer(String name, Vec3 position) {
        super(name, position);
    }

    public void sendSystemMessage(Component message) {
        System.out.println(message.getString());
    }
}
