/*
 * Registers two NAMETAG_RENDER listeners and checks through the HUD text that they run in
 * registration order, each on the previous output. A null result stops the chain and hides the
 * tag.
 */
package org.melvotro.nickmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import host.ConsoleHost;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;
import org.melvotro.nickmanager.api.NicknameManagerEvents;

/** NAMETAG_RENDER listeners on a started Fabric client (CONFIG_CHANGED: ApiTest, DisconnectTest). */
class EventsTest {
    @Test
    void nametagListenersChangeTheHudTextInOrderAndNullStopsTheChain() throws Exception {
        ConsoleHost host = new ConsoleHost("fabric", "client", "--gameDir", Play.gameDir().toString());
        List<String> secondSaw = new ArrayList<>();
        // Returns null for Alex and otherwise upper-cases the incoming text.
        NicknameManagerEvents.NAMETAG_RENDER.register((uuid, name, text) ->
                name.equals("Alex") ? null : Component.literal(text.getString().toUpperCase()));
        NicknameManagerEvents.NAMETAG_RENDER.register((uuid, name, text) -> {
            secondSaw.add(text.getString());
            return Component.literal(text.getString() + "!");
        });
        String out = Play.capture(host, "connect", "spawn Steve 0 64 3", "spawn Alex 0 64 -3",
                "look Steve", "tick", "hud", "look Alex", "tick", "hud");
        // "Steve" becomes "STEVE" and then "STEVE!". Alex gets null from the first listener, so
        // nothing is drawn and the second listener never sees him.
        assertEquals("text \"STEVE!\" at 142,130\nhud: nothing drawn\n", out.substring(out.indexOf("text")));
        assertEquals(List.of("STEVE"), secondSaw);
    }
}
