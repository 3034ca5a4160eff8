package org.melvotro.nickmanager.api;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;

import java.util.UUID;

import net.minecraft.network.chat.Component;

import org.melvotro.nickmanager.config.NicknameConfig;

/**
 * Event system for other mods to hook into NicknameManager.
 *
 * Usage:
 * // Prevent rendering for specific players
 * NicknameManagerEvents.NAMETAG_RENDER.register((uuid, name, component) -> {
 *     if (isBossOrAdmin(uuid)) return null; // Null cancels rendering
 *     return component; // Modify and pass along
 * });
 *
 * // React to config changes (e.g. update a border mod)
 * NicknameManagerEvents.CONFIG_CHANGED.register((config, fromServer) -> {
 *     updateBorder(config.isEnabled());
 * });
 */
public final class NicknameManagerEvents {
    /**
     * Static-only holder for the event instances.
     */
    private NicknameManagerEvents() {}

    // ================================================================
    // NAMETAG RENDER
    // ================================================================

    /**
     * Fired before NicknameManager renders a floating nametag above a player.
     *
     * Can be used to alter the display of names (e.g adjusting case,
     * applying rainbow effects) or to prevent rendering entirely.
     *
     * Return null from the event to suppress rendering entirely;
     * later listeners are then not called.
     *
     * Return a modified Component to change what is displayed.
     *
     * Return the component unchanged to allow rendering as normal.
     */
    public static final Event<NametagRender> NAMETAG_RENDER = EventFactory.of((listeners) -> {
        // Listeners run in registration order, and each one receives the result of the one before
        // it.
        return (playerUUID, playerName, displayComponent) -> {
            // With no listeners, the caller's component is returned unchanged.
            Component result = displayComponent;
            for (NametagRender listener : listeners) {
                result = listener.onNametagRender(playerUUID, playerName, result);
                // A null result stops the chain, so later listeners never run and never receive
                // null.
                if (result == null) return null; // Short-circuit, cancelled
            }
            return result;
        };
    });

    /**
     * displayComponent is whatever the previous listener returned. The first listener gets the
     * caller's component.
     */
    @FunctionalInterface
    public interface NametagRender {
        /**
         * @param playerUUID The UUID of the player whose nametag is about to render
         * @param playerName The raw username
         * @param displayComponent The current display component (plain name or styled nick)
         * @return Modified component, or null to cancel rendering
         */
        Component onNametagRender(UUID playerUUID, String playerName, Component displayComponent);
    }

    // ================================================================
    // CONFIG CHANGED
    // ================================================================

    /**
     * Fired after the active config changes on the client.
     * Fires both when a player saves local settings and when a new server sends its config.
     *
     * Subscribe to this if your mod needs to react when nametag visibility rules
     * might have changed, for example, a border mod that should only show a colored
     * border when nametags are actually active.
     *
     * Note: this fires on every config save from the local session too, not only
     * after the mod disables itself. Check config.isEnabled() if you only care about
     * the enable/disable transitions.
     *
     * Example:
     *   NicknameManagerEvents.CONFIG_CHANGED.register((config, fromServer) -> {
     *       myBorderMod.setActive(config.isEnabled());
     *   });
     */
    public static final Event<ConfigChanged> CONFIG_CHANGED = EventFactory.createLoop(ConfigChanged.class);

    /**
     * Listeners return nothing and cannot cancel. The loop event calls each one in turn, both on
     * local saves and on server syncs or disconnect resets.
     */
    @FunctionalInterface
    public interface ConfigChanged {
        /**
         * @param config The newly active config
         * @param fromServer True if this config was received from a server, false if from
         *                   a local settings change or session reset on disconnect
         */
        void onConfigChanged(NicknameConfig config, boolean fromServer);
    }
}
