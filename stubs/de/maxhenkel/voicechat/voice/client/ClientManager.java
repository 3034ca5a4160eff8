// Stand-in for SimpleVoiceChat's client (not the real mod): the per-player voice state that the host sets.
package de.maxhenkel.voicechat.voice.client;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ClientManager {
    /** talking, whispering, disconnected or muted, per player; absent is none of them. */
    public static final Map<UUID, String> STATES = new HashMap<>();
    /** The voice group each player is in, the local player's own among them. */
    public static final Map<UUID, UUID> GROUPS = new HashMap<>();

    public static ClientPlayerStateManager getPlayerStateManager() {
        return new ClientPlayerStateManager();
    }

    public static ClientVoicechat getClient() {
        return new ClientVoicechat();
    }
}
