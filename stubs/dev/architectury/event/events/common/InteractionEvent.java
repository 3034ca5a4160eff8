// Stand-in for Architectury (not the real library): a player right-clicks an entity; the first answer that is not pass wins.
package dev.architectury.event.events.common;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;
import dev.architectury.event.EventResult;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public interface InteractionEvent {
    Event<InteractEntity> INTERACT_ENTITY = EventFactory.of(listeners -> (player, entity, hand) -> {
        for (InteractEntity listener : listeners) {
            EventResult result = listener.interact(player, entity, hand);
            if (result != EventResult.pass()) return result;
        }
        return EventResult.pass();
    });

    interface InteractEntity {
        EventResult interact(Player player, Entity entity, InteractionHand hand);
    }
}
