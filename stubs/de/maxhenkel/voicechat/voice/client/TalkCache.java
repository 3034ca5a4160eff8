// Stand-in for SimpleVoiceChat (not the real mod): who is speaking now.
package de.maxhenkel.voicechat.voice.client;

import net.minecraft.world.entity.Entity;

public class TalkCache {
    public boolean isTalking(Entity entity) {
        return "talking".equals(ClientManager.STATES.get(entity.getUUID()));
    }

    public boolean isWhispering(Entity entity) {
        return "whispering".equals(ClientManager.STATES.get(entity.getUUID()));
    }
}
