/*
 * Checks each /nickmanager branch on a Fabric client's integrated server, with a fresh JVM and
 * game directory for each test. play() runs a shared prelude first, so Steve is already spawned
 * three blocks in front of Dev and targeted before the command lines run. The tests then read the
 * printed chat, packet and HUD lines and the saved config file.
 */
package org.melvotro.nickmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** /nickmanager on a client's integrated server, with Steve standing in front of Dev. */
class ServerCommandsTest {
    private static final String[] STEVE_IN_VIEW = {"connect", "spawn Steve 0 64 3", "look Steve", "tick"};

    /**
     * Puts the prelude ahead of the given lines in one array, because Play.run takes all input
     * lines at once.
     */
    private static String play(Path dir, String... lines) throws Exception {
        String[] all = new String[STEVE_IN_VIEW.length + lines.length];
        System.arraycopy(STEVE_IN_VIEW, 0, all, 0, STEVE_IN_VIEW.length);
        System.arraycopy(lines, 0, all, STEVE_IN_VIEW.length, lines.length);
        return Play.run(dir, "fabric client", all);
    }

    @Test
    void toggleFlipsSavesAndSyncsToEveryPlayer() throws Exception {
        Path dir = Play.gameDir();
        String out = play(dir, "/nickmanager toggle", "hud");
        // Each sync body is 191 bytes, one more than the default config's 190, because "false" is
        // one character longer than "true".
        assertTrue(out.contains("packet nickname_manager:config_sync (191 bytes) -> Dev\npacket nickname_manager:config_sync (191 bytes) -> Steve\n"
                + "§e[NickManager] Nametag hiding: §cDISABLED\nhud: nothing drawn\n"), out);
        assertTrue(Play.config(dir).contains("\"enabled\": false"));
    }

    @Test
    void mutatingBranchesNeedPermissionLevelTwo() throws Exception {
        Path dir = Play.gameDir();
        // Run as Steve, the seven mutating commands, exclude list included, read as unknown
        // commands. Status still answers, marked "[Steve]", and the file keeps enabled true.
        String out = play(dir, "as Steve /nickmanager toggle", "as Steve /nickmanager reload", "as Steve /nickmanager mode ACTIONBAR",
                "as Steve /nickmanager trigger RIGHT_CLICK", "as Steve /nickmanager distance 10", "as Steve /nickmanager exclude list",
                "as Steve /nickmanager style Steve bold true", "as Steve /nickmanager status");
        assertTrue(out.contains("Unknown or incomplete command\n".repeat(7) + "[Steve] §e=== NickManager Status ==="), out);
        assertTrue(Play.config(dir).contains("\"enabled\": true"));
    }

    @Test
    void modeTakesAnyLetterCaseAndRefusesOtherWords() throws Exception {
        Path dir = Play.gameDir();
        // The refused word leaves ACTIONBAR in place, so the second hud still shows the tag at y
        // 181.
        String out = play(dir, "/nickmanager mode actionbar", "hud", "/nickmanager mode sideways", "hud");
        assertTrue(out.contains("§e[NickManager] Display mode set to: §bACTIONBAR\ntext \"Steve\" at 145,181\n"
                + "§c[NickManager] Invalid mode! Use ON_ENTITY or ACTIONBAR\ntext \"Steve\" at 145,181\n"), out);
        assertTrue(Play.config(dir).contains("\"displayMode\": \"ACTIONBAR\""));
    }

    @Test
    void triggerTakesAnyLetterCaseAndRefusesOtherWords() throws Exception {
        Path dir = Play.gameDir();
        String out = play(dir, "/nickmanager trigger Right_Click", "/nickmanager trigger stare");
        assertTrue(out.contains("§e[NickManager] Trigger mode set to: §bRIGHT_CLICK\n§c[NickManager] Invalid trigger! Use LOOK_AT or RIGHT_CLICK\n"), out);
        assertTrue(Play.config(dir).contains("\"triggerMode\": \"RIGHT_CLICK\""));
    }

    @Test
    void distanceStaysWithinOneToSixtyFour() throws Exception {
        Path dir = Play.gameDir();
        // 64 is accepted as the inclusive maximum. 0.5 and 64.5 are refused by the argument's
        // bounds, so 64.0 stays saved.
        String out = play(dir, "/nickmanager distance 64", "/nickmanager distance 0.5", "/nickmanager distance 64.5");
        assertTrue(out.contains("§e[NickManager] Look-at distance set to: §b64.0\nDouble must not be less than 1.0, found 0.5\n"
                + "Double must not be more than 64.0, found 64.5\n"), out);
        assertTrue(Play.config(dir).contains("\"lookAtDistance\": 64.0"));
    }

    @Test
    void excludedPlayerGetsNoTagAndListShowsNamesOrUuids() throws Exception {
        Path dir = Play.gameDir();
        Files.createDirectories(dir.resolve("config"));
        // The file is written before start with one UUID already excluded. The list shows it as
        // the raw UUID, next to the name of the newly added Steve.
        Files.writeString(dir.resolve("config/nickname-manager.json"), "{\"excludedPlayers\": [\"00000000-0000-0000-0000-00000000002a\"]}");
        String out = play(dir, "/nickmanager exclude add Bob", "/nickmanager exclude add Steve", "tick", "hud",
                "/nickmanager exclude list", "/nickmanager exclude remove Steve", "tick", "hud");
        // "Bob" matches no online player, so that add fails.
        assertTrue(out.contains("No player was found\n"), out);
        assertTrue(out.contains("§e[NickManager] §cSteve§e added to exclusion list (name hidden forever)\nhud: nothing drawn\n"), out);
        assertTrue(out.contains("  §7- §f00000000-0000-0000-0000-00000000002a\n") && out.contains("  §7- §fSteve\n"), out);
        assertTrue(out.endsWith("§e[NickManager] §aSteve§e removed from exclusion list\ntext \"Steve\" at 145,130\n"), out);
    }

    @Test
    void styleShowsOnTheHudAndInThePreviewUntilReset() throws Exception {
        // The boolean also accepts "TRUE". The MiniMessage prefix and suffix become their own
        // coloured text runs around the gold, fully decorated name.
        String out = play(Play.gameDir(), "/nickmanager style Steve color gold", "/nickmanager style Steve bold true",
                "/nickmanager style Steve italic TRUE", "/nickmanager style Steve underlined true", "/nickmanager style Steve strikethrough true",
                "/nickmanager style Steve obfuscated true", "/nickmanager style Steve prefix <red>[VIP]</red>",
                "/nickmanager style Steve suffix <#5555ff>!", "hud", "/nickmanager style Steve reset", "hud");
        // The preview is plain text, and the wider "[VIP]Steve!" starts further left, at x 127
        // instead of 145.
        assertTrue(out.contains("§7Preview: [VIP]Steve!\ntext \"[VIP]\"[#FF5555]\"Steve\"[#FFAA00 bold italic underlined strikethrough obfuscated]"
                + "\"!\"[#5555FF] at 127,130\n"), out);
        assertTrue(out.endsWith("§e[NickManager] Style reset for §fSteve\ntext \"Steve\" at 145,130\n"), out);
    }

    @Test
    void statusShowsTheServerConfigAndCounts() throws Exception {
        // Status reports the distance just set and counts one excluded player, Steve, and one
        // styled player, Dev.
        String out = play(Play.gameDir(), "/nickmanager exclude add Steve", "/nickmanager style Dev color red", "/nickmanager distance 7", "/nickmanager status");
        assertEquals("§e=== NickManager Status ===\n§7Mode: §aServer-Authoritative\n§7Enabled: §aYes\n§7Display Mode: §bON_ENTITY\n"
                + "§7Trigger Mode: §bLOOK_AT\n§7Look-at Distance: §b7.0\n§7SVC Compat: §aYes\n§7Excluded Players: §f1\n§7Styled Players: §f1\n",
                out.substring(out.indexOf("§e=== NickManager Status")));
    }
}
