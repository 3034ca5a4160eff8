// Stand-in for NeoForge (not the real loader): the client's connection events.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    /** Posted when the client leaves a server. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
