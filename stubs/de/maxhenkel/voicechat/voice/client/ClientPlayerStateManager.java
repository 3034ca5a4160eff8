// Stand-in for SimpleVoiceChat (not the real mod): what the client knows of each player's voice connection.
package de.maxhenkel.voicechat.voice.client;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

public class ClientPlayerStateManager {
    public boolean isPlayerDisconnected(UUID player) {
        return "disconnected".equals(ClientManager.STATES.get(player));
    }

    public boolean isPlayerDisabled(UUID player) {
        return "muted".equals(ClientManager.STATES.get(player));
    }

    public UUID getGroup(Player player) {
        return ClientManager.GROUPS.get(player.getUUID());
    }

    /** The local player's own group. */
    public UUID getGroupID() {
        return ClientManager.GROUPS.get(Minecraft.getInstance().player.getUUID());
    }
}
