/*
 * Drives NicknameManagerAPI on a console host started in this JVM, first against the client's
 * local config and then after connecting to a server that runs the mod. Before the connect,
 * setters write the local file, refuse an out-of-range distance and fire CONFIG_CHANGED with the
 * server flag false. After it, the getters report the server's values, the setters throw
 * IllegalStateException, and the file keeps what was written before.
 */
package org.melvotro.nickmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.ConsoleHost;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;
import org.melvotro.nickmanager.api.NicknameManagerAPI;
import org.melvotro.nickmanager.api.NicknameManagerEvents;
import org.melvotro.nickmanager.config.NicknameConfig;
import org.melvotro.nickmanager.config.NicknameStyle;

/** NicknameManagerAPI on a started Fabric client. */
class ApiTest {
    @Test
    void settersWriteTheLocalConfigUntilTheServerIsAuthoritative() throws Exception {
        Path dir = Play.gameDir();
        ConsoleHost host = new ConsoleHost("fabric", "client", "--gameDir", dir.toString());
        List<Boolean> fromServer = new ArrayList<>();
        // Each of the three setter calls below fires one change, so exactly three false entries
        // are expected.
        NicknameManagerEvents.CONFIG_CHANGED.register((config, server) -> fromServer.add(server));
        UUID steve = UUID.randomUUID();
        NicknameStyle aqua = new NicknameStyle();
        aqua.setColor("aqua");

        NicknameManagerAPI.setLookAtDistance(12);
        NicknameManagerAPI.setTriggerMode(NicknameConfig.TriggerMode.RIGHT_CLICK);
        NicknameManagerAPI.setStyle(steve, aqua);
        // 64.5 must be refused, and the stored 12 must survive the rejected call.
        assertThrows(IllegalArgumentException.class, () -> NicknameManagerAPI.setLookAtDistance(64.5));
        assertEquals(12.0, NicknameManagerAPI.getLookAtDistance());
        assertEquals(NicknameConfig.TriggerMode.RIGHT_CLICK, NicknameManagerAPI.getTriggerMode());
        assertTrue(Play.config(dir).contains("\"lookAtDistance\": 12.0"));
        assertEquals(List.of(false, false, false), fromServer);
        Component styled = NicknameManagerAPI.applyStyle(steve, "Steve");
        assertEquals("Steve", styled.getString());
        // An empty prefix appends nothing before the name, so the first sibling is the name
        // itself, and aqua carries the RGB value 0x55FFFF.
        assertEquals(0x55FFFF, styled.getSiblings().get(0).getStyle().color().value());
        assertEquals("VIP", NicknameManagerAPI.parseMiniMessage("<gold>VIP").getString());

        Play.capture(host, "connect");
        // 5.0 is the server's fresh default, not the 12 set locally.
        assertEquals(5.0, NicknameManagerAPI.getLookAtDistance());
        assertThrows(IllegalStateException.class, () -> NicknameManagerAPI.setEnabled(false));
        assertThrows(IllegalStateException.class, () -> NicknameManagerAPI.setLookAtDistance(0));
        assertTrue(NicknameManagerAPI.isEnabled());
        assertTrue(Play.config(dir).contains("\"lookAtDistance\": 12.0"));
    }
}
