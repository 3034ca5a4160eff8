package org.melvotro.nickmanager.api;

import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;

import org.melvotro.nickmanager.NicknameManagerClient;
import org.melvotro.nickmanager.config.NicknameConfig;
import org.melvotro.nickmanager.config.NicknameStyle;
import org.melvotro.nickmanager.network.ServerPresenceTracker;

/**
 * Public API for other mods to integrate with NicknameManager.
 *
 * Server-authoritative config:
 *   When a server with NicknameManager sends its config, the server becomes authoritative.
 *   All settings write methods below will throw IllegalStateException in that state.
 *   Use isServerAuthoritative() to check before attempting any write.
 *   Read methods (getters, shouldShowNametag, etc.) always work and reflect server values.
 */
public final class NicknameManagerAPI {
    /**
     * Static-only holder; it cannot be instantiated.
     */
    private NicknameManagerAPI() {}

    // ---- Client-side getters (always work) ----

    public static boolean isEnabled() {
        // Every getter goes through the active config, so while server-synced it returns the
        // server's values, not the local ones.
        return getActiveConfig().isEnabled();
    }

    public static NicknameConfig.DisplayMode getDisplayMode() {
        return getActiveConfig().getDisplayMode();
    }

    public static NicknameConfig.TriggerMode getTriggerMode() {
        return getActiveConfig().getTriggerMode();
    }

    public static double getLookAtDistance() {
        return getActiveConfig().getLookAtDistance();
    }

    public static boolean isSimpleVoiceChatCompat() {
        return getActiveConfig().isSimpleVoiceChatCompat();
    }

    /**
     * @return UUID of the player currently being targeted (look-at or right-click), or null
     */
    public static UUID getTargetPlayerUUID() {
        return NicknameManagerClient.getTargetPlayerUUID();
    }

    /**
     * @return Username of the player currently being targeted, or null
     */
    public static String getTargetPlayerName() {
        return NicknameManagerClient.getTargetPlayerName();
    }

    /**
     * Whether the nametag should currently be visible based on trigger mode, timing, and exclusions.
     */
    public static boolean shouldShowNametag() {
        return NicknameManagerClient.shouldShowNametag();
    }

    /**
     * @return true if connected to a server running NicknameManager.
     *         When true, all write methods below will throw IllegalStateException.
     */
    public static boolean isServerAuthoritative() {
        return ServerPresenceTracker.isServerAuthoritative();
    }

    // ---- Client-side setters (throw if server-authoritative) ----

    /**
     * @throws IllegalStateException if isServerAuthoritative() is true
     */
    public static void setEnabled(boolean enabled) {
        // The authority check runs before any change, so a rejected call leaves the local config
        // and its file untouched.
        ensureClientOnly("setEnabled");
        NicknameConfig config = NicknameManagerClient.getLocalConfig();
        config.setEnabled(enabled);
        // The change is saved before listeners are notified. fromServer is false because this is a
        // local edit.
        config.save();
        NicknameManagerEvents.CONFIG_CHANGED.invoker().onConfigChanged(config, false);
    }

    /**
     * @throws IllegalStateException if isServerAuthoritative() is true
     */
    public static void setDisplayMode(NicknameConfig.DisplayMode mode) {
        ensureClientOnly("setDisplayMode");
        NicknameConfig config = NicknameManagerClient.getLocalConfig();
        config.setDisplayMode(mode);
        config.save();
        NicknameManagerEvents.CONFIG_CHANGED.invoker().onConfigChanged(config, false);
    }

    /**
     * @throws IllegalStateException if isServerAuthoritative() is true
     */
    public static void setTriggerMode(NicknameConfig.TriggerMode mode) {
        ensureClientOnly("setTriggerMode");
        NicknameConfig config = NicknameManagerClient.getLocalConfig();
        config.setTriggerMode(mode);
        config.save();
        NicknameManagerEvents.CONFIG_CHANGED.invoker().onConfigChanged(config, false);
    }

    /**
     * @throws IllegalStateException    if isServerAuthoritative() is true
     * @throws IllegalArgumentException if distance is outside [1.0, 64.0]
     */
    public static void setLookAtDistance(double distance) {
        // The authority check comes first. In server mode an out-of-range distance therefore
        // raises IllegalStateException, not IllegalArgumentException.
        ensureClientOnly("setLookAtDistance");
        // Both bounds are inclusive: 1.0 and 64.0 are accepted, while 0.99 or 64.01 are rejected.
        if (distance < 1.0 || distance > 64.0) {
            throw new IllegalArgumentException("Distance must be between 1.0 and 64.0, got: " + distance);
        }
        NicknameConfig config = NicknameManagerClient.getLocalConfig();
        config.setLookAtDistance(distance);
        config.save();
        NicknameManagerEvents.CONFIG_CHANGED.invoker().onConfigChanged(config, false);
    }

    public static boolean isExcluded(UUID playerUUID) {
        return getActiveConfig().isExcluded(playerUUID);
    }

    public static Set<UUID> getExcludedPlayers() {
        // Returns whatever the active config hands back. After a server sync or a disconnect, this
        // may be a different config's set.
        return getActiveConfig().getExcludedPlayers();
    }

    /**
     * @throws IllegalStateException if isServerAuthoritative() is true
     */
    public static void addExcluded(UUID playerUUID) {
        ensureClientOnly("addExcluded");
        NicknameConfig config = NicknameManagerClient.getLocalConfig();
        config.addExcluded(playerUUID);
        config.save();
        NicknameManagerEvents.CONFIG_CHANGED.invoker().onConfigChanged(config, false);
    }

    /**
     * @throws IllegalStateException if isServerAuthoritative() is true
     */
    public static void removeExcluded(UUID playerUUID) {
        ensureClientOnly("removeExcluded");
        NicknameConfig config = NicknameManagerClient.getLocalConfig();
        config.removeExcluded(playerUUID);
        config.save();
        NicknameManagerEvents.CONFIG_CHANGED.invoker().onConfigChanged(config, false);
    }

    public static NicknameStyle getStyle(UUID playerUUID) {
        return getActiveConfig().getStyle(playerUUID);
    }

    /**
     * @throws IllegalStateException if isServerAuthoritative() is true
     */
    public static void setStyle(UUID playerUUID, NicknameStyle style) {
        ensureClientOnly("setStyle");
        NicknameConfig config = NicknameManagerClient.getLocalConfig();
        config.setStyle(playerUUID, style);
        config.save();
        NicknameManagerEvents.CONFIG_CHANGED.invoker().onConfigChanged(config, false);
    }

    /**
     * @throws IllegalStateException if isServerAuthoritative() is true
     */
    public static void removeStyle(UUID playerUUID) {
        ensureClientOnly("removeStyle");
        NicknameConfig config = NicknameManagerClient.getLocalConfig();
        config.removeStyle(playerUUID);
        config.save();
        NicknameManagerEvents.CONFIG_CHANGED.invoker().onConfigChanged(config, false);
    }

    /**
     * Apply a player's configured style to a name component.
     * Useful for chat mods, tab list mods, or any mod that wants to style player names.
     *
     * @param playerUUID The player's UUID
     * @param playerName The player's raw username
     * @return Styled Component ready for rendering
     */
    public static Component applyStyle(UUID playerUUID, String playerName) {
        NicknameStyle style = getActiveConfig().getStyle(playerUUID);
        // Uses the active config, so in server mode other mods get the server's styles for a
        // player.
        return style.applyTo(playerName);
    }

    /**
     * Parse a MiniMessage format string into a Component.
     */
    public static Component parseMiniMessage(String text) {
        return NicknameStyle.parseMiniMessage(text);
    }

    /**
     * Returns the config that is actually active at runtime.
     * On a server with NicknameManager: the server's config.
     * Otherwise: the player's local client config.
     */
    public static NicknameConfig getActiveConfig() {
        return NicknameManagerClient.getClientConfig();
    }

    // ---- Internal helpers ----

    private static void ensureClientOnly(String methodName) {
        // Only the tracker is consulted. Writes are refused from the moment the server is marked
        // as having the mod, even before its config has been applied.
        if (ServerPresenceTracker.isServerAuthoritative()) {
            throw new IllegalStateException(
                "[NicknameManager API] Cannot call " + methodName + "() — server is authoritative. " +
                "Settings are controlled by the server when it has NicknameManager installed."
            );
        }
    }
}
