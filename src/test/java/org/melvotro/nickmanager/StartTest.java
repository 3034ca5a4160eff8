/*
 * Starts the mod through each loader's entry points in a fresh JVM: a Fabric client in a new game
 * directory, a Fabric dedicated server, and a NeoForge client that connects, disconnects and then
 * joins a vanilla server.
 */
package org.melvotro.nickmanager;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** The mod started through each loader's entry points. */
class StartTest {
    @Test
    void fabricClientWritesDefaultConfigAndAnswersBothCommands() throws Exception {
        Path dir = Play.gameDir();
        // The same mode is green from /nickmanager and red from /nickclient, whose commands are
        // locked under server authority.
        String out = Play.run(dir, "fabric client", "connect", "/nickmanager status", "/nickclient status");
        String config = Play.config(dir);
        assertTrue(config.contains("\"enabled\": true") && config.contains("\"lookAtDistance\": 5.0")
                && config.contains("\"displayMode\": \"ON_ENTITY\""), config);
        assertTrue(out.contains("§7Mode: §aServer-Authoritative"), out);
        assertTrue(out.contains("§7Mode: §cServer-Authoritative"), out);
    }

    @Test
    void dedicatedServerSendsConfigToJoiningPlayerAndRunsNoClientCode() throws Exception {
        // A joining player is sent the 190-byte default config, and /nickclient does not exist on
        // a dedicated server.
        String out = Play.run("fabric server", "spawn Steve 0 64 3", "/nickclient status", "/nickmanager status");
        assertTrue(out.startsWith("packet nickname_manager:config_sync (190 bytes) -> Steve\nUnknown or incomplete command\n"), out);
        assertTrue(out.contains("§e=== NickManager Status ==="), out);
    }

    @Test
    void neoForgeClientRunsCommonAndClientInitAndBusHandlers() throws Exception {
        String out = Play.run("neoforge client", "connect", "spawn Steve 0 64 3", "nametags", "look Steve", "tick", "hud",
                "/nickclient status", "disconnect", "connect vanilla", "/nickclient status");
        // Status reads Server-Authoritative while connected to the mod's server and Client-Only
        // after joining the vanilla one.
        assertTrue(out.contains("nametag Steve hidden\ntext \"Steve\" at 145,130\n"), out);
        assertTrue(out.contains("§7Mode: §cServer-Authoritative"), out);
        assertTrue(out.contains("§7Mode: §aClient-Only"), out);
    }
}
