// Stand-in for Architectury (not the real library): fired on the server when a player joins.
package dev.architectury.event.events.common;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;

import net.minecraft.server.level.ServerPlayer;

public interface PlayerEvent {
    Event<PlayerJoin> PLAYER_JOIN = EventFactory.createLoop(PlayerJoin.class);

    interface PlayerJoin {
        void join(ServerPlayer player);
    }
}
