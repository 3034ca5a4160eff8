// Stand-in for Fabric API (not the real library): fired when the client leaves a server. Built on the
// Architectury stand-in's event, which works the same way.
package net.fabricmc.fabric.api.client.networking.v1;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;

public final class ClientPlayConnectionEvents {
    public static final Event<Disconnect> DISCONNECT = EventFactory.createLoop(Disconnect.class);

    public interface Disconnect {
        void onPlayDisconnect(ClientPacketListener handler, Minecraft client);
    }
}
