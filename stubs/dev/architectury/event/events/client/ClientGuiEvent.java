// Stand-in for Architectury (not the real library): fired when the HUD is drawn.
package dev.architectury.event.events.client;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;

public interface ClientGuiEvent {
    Event<RenderHud> RENDER_HUD = EventFactory.createLoop(RenderHud.class);

    interface RenderHud {
        void renderHud(GuiGraphics graphics, DeltaTracker tickDelta);
    }
}
