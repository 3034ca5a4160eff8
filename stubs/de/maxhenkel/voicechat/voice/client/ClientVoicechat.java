// Stand-in for SimpleVoiceChat (not the real mod): the running voice client.
package de.maxhenkel.voicechat.voice.client;

public class ClientVoicechat {
    public TalkCache getTalkCache() {
        return new TalkCache();
    }
}
