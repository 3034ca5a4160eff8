/*
 * Starts the client in a fresh JVM for each test through Play.run and checks the chat lines and
 * HUD draw lines it prints. The tests cover server sync against the local config, the look-at
 * ray's distance, nearest-hit and visibility rules, the right-click trigger's timeout, voice chat
 * icons, and NeoForge's hiding of vanilla name tags.
 */
package org.melvotro.nickmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** What the client does with the config, the look-at ray, right-clicks and voice icons. */
class ClientTest {
    /**
     * Keeps only the drawn "text" and "icon" lines and the "hud" lines for empty frames, so chat
     * replies and packet lines drop out.
     */
    private static String hudLines(String out) {
        return String.join("\n", out.lines().filter(l -> l.startsWith("text") || l.startsWith("icon") || l.startsWith("hud")).toList());
    }

    @Test
    void serverConfigSyncedOnJoinAndChangesIsAuthoritative() throws Exception {
        // Steve stands 8 blocks away, beyond the default 5 but inside the 10 set by /nickmanager,
        // so the final tag appears only if the server's distance reached the client. The
        // /nickclient toggle in between must be refused.
        String out = Play.run("fabric client", "connect", "/nickclient toggle", "/nickclient status",
                "/nickmanager distance 10", "spawn Steve 0 64 8", "look Steve", "tick", "hud");
        assertTrue(out.contains("§c[NickManager] Settings are controlled by the server. Client commands are disabled.\n"), out);
        assertTrue(out.contains("§7Mode: §cServer-Authoritative\n§7Enabled: §aYes\n"), out);
        assertTrue(out.endsWith("text \"Steve\" at 145,130\n"), out);
    }

    @Test
    void nickclientWorksAgainstTheLocalConfigWithoutTheModOnTheServer() throws Exception {
        Path dir = Play.gameDir();
        // "connect vanilla" joins a server without the mod, so /nickmanager is unknown. Every
        // /nickclient change applies to the local config, survives the reload from the file, and
        // is saved.
        String out = Play.run(dir, "fabric client", "connect vanilla", "/nickmanager status", "/nickclient mode actionbar",
                "/nickclient trigger RIGHT_CLICK", "/nickclient distance 20", "/nickclient toggle", "/nickclient reload", "/nickclient status");
        assertTrue(out.startsWith("Unknown or incomplete command\n§e[NickManager] Display mode set to: §bACTIONBAR\n"
                + "§e[NickManager] Trigger mode set to: §bRIGHT_CLICK\n§e[NickManager] Look-at distance set to: §b20.0\n"
                + "§e[NickManager] Nametag hiding: §cDISABLED\n§a[NickManager] Client config reloaded!\n"
                + "§e=== NickManager Status ===\n§7Mode: §aClient-Only\n§7Enabled: §cNo\n§7Display Mode: §bACTIONBAR\n"
                + "§7Trigger Mode: §bRIGHT_CLICK\n§7Look-at Distance: §b20.0\n"), out);
        assertTrue(Play.config(dir).contains("\"lookAtDistance\": 20.0"));
    }

    @Test
    void lookedAtPlayerGetsATagOnEntityOrAboveTheHotbar() throws Exception {
        // The first hud comes before any look, so nothing is drawn. ACTIONBAR moves the same
        // target from y 130 to 181 without another tick, and looking at a point away from Steve
        // clears it after the next tick.
        String out = Play.run("fabric client", "connect", "spawn Steve 0 64 3", "hud", "look Steve", "tick", "hud",
                "/nickmanager mode ACTIONBAR", "hud", "look 0 65.62 -5", "tick", "hud");
        assertEquals("hud: nothing drawn\ntext \"Steve\" at 145,130\ntext \"Steve\" at 145,181\nhud: nothing drawn", hudLines(out));
    }

    @Test
    void lookAtRayKeepsToDistanceNearestVisibleAndEnabled() throws Exception {
        String out = Play.run("fabric client", "connect", "spawn Steve 0 64 5.5", "look Steve", "tick", "hud",
                "/nickmanager distance 6", "tick", "hud",
                "spawn Alex 0 64 3", "look Steve", "tick", "hud",
                "invisible Alex on", "tick", "hud", "invisible Alex off",
                "wear Alex pumpkin", "tick", "hud",
                "/nickmanager toggle", "tick", "hud");
        assertEquals("hud: nothing drawn\ntext \"Steve\" at 145,130\ntext \"Alex\" at 148,130\nhud: nothing drawn\n"
                + "text \"Alex\"[obfuscated] at 148,130\nhud: nothing drawn", hudLines(out));
    }

    @Test
    void rightClickShowsTheTagForThreeSeconds() throws Exception {
        // In RIGHT_CLICK mode looking alone shows nothing, and Steve clicking Dev does not count.
        // After Dev clicks Steve the tag stays even when Dev looks away, and it is gone 3.1
        // seconds later.
        String out = Play.run("fabric client", "connect", "spawn Steve 0 64 3", "/nickmanager trigger RIGHT_CLICK",
                "look Steve", "tick", "as Steve click Dev", "hud", "click Steve", "look 0 65.62 -5", "tick", "hud", "wait 3100", "hud");
        assertEquals("hud: nothing drawn\ntext \"Steve\" at 145,130\nhud: nothing drawn", hudLines(out));
    }

    @Test
    void voiceChatIconShowsBesideTheNameOnlyWithVoiceChat() throws Exception {
        String[] lines = {"connect", "spawn Steve 0 64 3", "look Steve", "tick", "voice Steve talking", "hud"};
        // With voice chat loaded the name is drawn at x 139 instead of 145, with the icon after it
        // at 171. Without it only the name is drawn.
        assertEquals("text \"Steve\" at 139,130\nicon voicechat:textures/icons/speaker.png at 171,130", hudLines(Play.run("fabric client voicechat", lines)));
        assertEquals("text \"Steve\" at 145,130", hudLines(Play.run("fabric client", lines)));
    }

    @Test
    void voiceIconFollowsStatePriorityAndGroups() throws Exception {
        String out = Play.run("neoforge client voicechat", "connect", "spawn Steve 0 64 3", "look Steve", "tick",
                "voice Steve whispering", "hud", "voice Steve disconnected", "hud", "voice Steve group red", "hud",
                "voice Dev group red", "hud", "voice Steve muted", "hud", "voice Steve none", "hud");
        assertEquals("icon voicechat:textures/icons/speaker_whisper.png at 171,130\nicon voicechat:textures/icons/disconnected.png at 171,130\n"
                + "icon voicechat:textures/icons/group.png at 171,130\ntext \"Steve\" at 145,130\n"
                + "icon voicechat:textures/icons/speaker_off.png at 171,130\ntext \"Steve\" at 145,130",
                String.join("\n", out.lines().filter(l -> l.startsWith("icon") || l.startsWith("text \"Steve\" at 145")).toList()));
    }

    @Test
    void neoForgeHidesVanillaNameTagsWhileEnabled() throws Exception {
        String out = Play.run("neoforge client", "connect", "spawn Steve 0 64 3", "spawn Alex 5 64 3", "nametags", "/nickmanager toggle", "nametags");
        assertTrue(out.contains("nametag Steve hidden\nnametag Alex hidden\n") && out.endsWith("nametag Steve shown\nnametag Alex shown\n"), out);
        assertTrue(Play.run("fabric client", "connect", "spawn Steve 0 64 3", "nametags").endsWith("nametag Steve shown\n"));
    }
}
