/*
 * Edits the config file while the client runs, then checks that /nickmanager reload re-reads it,
 * sends it to both online players, and moves the tag to the action bar position.
 */
package org.melvotro.nickmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import host.ConsoleHost;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** /nickmanager reload takes values edited in the file while the game runs. */
class ReloadTest {
    @Test
    void reloadAppliesTheEditedFileAndSyncsIt() throws Exception {
        Path dir = Play.gameDir();
        ConsoleHost host = new ConsoleHost("fabric", "client", "--gameDir", dir.toString());
        Play.capture(host, "connect", "spawn Steve 0 64 3", "look Steve");
        Path file = dir.resolve("config/nickname-manager.json");
        Files.writeString(file, Files.readString(file).replace("ON_ENTITY", "ACTIONBAR"));
        // Both bodies are 190 bytes, as with the default file, because "ACTIONBAR" and "ON_ENTITY"
        // both have nine characters.
        assertEquals("packet nickname_manager:config_sync (190 bytes) -> Dev\npacket nickname_manager:config_sync (190 bytes) -> Steve\n"
                + "§a[NickManager] Config reloaded!\ntext \"Steve\" at 145,181\n", Play.capture(host, "/nickmanager reload", "tick", "hud"));
    }
}
