/*
 * Connects a client in this JVM to a server running the mod, changes the server's distance and
 * targets Steve. It then disconnects and checks that the API falls back to the local config and
 * forgets the target.
 */
package org.melvotro.nickmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import host.ConsoleHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.melvotro.nickmanager.api.NicknameManagerAPI;
import org.melvotro.nickmanager.api.NicknameManagerEvents;

/** Leaving a server with the mod, through Fabric's disconnect event. */
class DisconnectTest {
    @Test
    void disconnectRevertsToTheLocalConfigAndClearsTheTarget() throws Exception {
        ConsoleHost host = new ConsoleHost("fabric", "client", "--gameDir", Play.gameDir().toString());
        List<String> changes = new ArrayList<>();
        // Each change is tagged by whether it carries the client's local config, showing which
        // config was active at each step.
        NicknameManagerEvents.CONFIG_CHANGED.register((config, fromServer) ->
                changes.add((config == NicknameManagerClient.getLocalConfig() ? "local " : "server ") + fromServer));
        Play.capture(host, "connect", "/nickmanager distance 9", "spawn Steve 0 64 3", "look Steve", "tick");
        assertEquals("Steve", NicknameManagerAPI.getTargetPlayerName());
        assertEquals(9.0, NicknameManagerAPI.getLookAtDistance());

        Play.capture(host, "disconnect");
        // Connecting and the distance change each bring a server config. Only the disconnect
        // switches back to the local one.
        assertEquals(List.of("server true", "server true", "local false"), changes);
        assertNull(NicknameManagerAPI.getTargetPlayerUUID());
        assertNull(NicknameManagerAPI.getTargetPlayerName());
        assertFalse(NicknameManagerAPI.isServerAuthoritative());
        // The 9 was set on the server, so the local default of 5.0 remains.
        assertEquals(5.0, NicknameManagerAPI.getLookAtDistance());
    }
}
