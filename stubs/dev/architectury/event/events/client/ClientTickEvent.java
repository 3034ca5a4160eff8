// Stand-in for Architectury (not the real library): fired after each client tick.
package dev.architectury.event.events.client;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;

import net.minecraft.client.Minecraft;

public interface ClientTickEvent {
    Event<ClientTickEvent> CLIENT_POST = EventFactory.createLoop(ClientTickEvent.class);

    void tick(Minecraft client);
}
