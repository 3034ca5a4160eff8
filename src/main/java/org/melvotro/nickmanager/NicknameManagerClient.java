package org.melvotro.nickmanager;

import dev.architectury.event.EventResult;
import dev.architectury.event.events.client.ClientGuiEvent;
import dev.architectury.event.events.client.ClientTickEvent;
import dev.architectury.event.events.common.InteractionEvent;
import dev.architectury.networking.NetworkManager;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.melvotro.nickmanager.api.NicknameManagerEvents;
import org.melvotro.nickmanager.config.NicknameConfig;
import org.melvotro.nickmanager.network.ConfigSyncPayload;
import org.melvotro.nickmanager.network.ServerPresenceTracker;
import org.melvotro.nickmanager.render.NicknameHudOverlay;

public class NicknameManagerClient {
    /**
     * The player's own local config — used when no server mod is present.
     */
    private static final NicknameConfig localConfig = new NicknameConfig();

    /**
     * The last config received from a NicknameManager server.
     * Non-null only while connected to an authoritative server.
     * Cleared on disconnect.
     */
    private static NicknameConfig serverConfig = null;

    // Currently targeted player
    private static UUID targetPlayerUUID = null;
    private static String targetPlayerName = null;

    // Timer for right-click mode (showing nametag temporarily)
    private static long targetShowUntil = 0;

    /**
     * Returns the config the mod should actually use at runtime.
     * When connected to a NicknameManager server, this is the server's config.
     * Otherwise it falls back to the player's local config.
     *
     * All rendering and targeting code should read from this instead of localConfig.
     */
    public static NicknameConfig getClientConfig() {
        // Both checks are needed. If the tracker says the server has the mod but no payload has
        // arrived yet, the local config is still used.
        if (ServerPresenceTracker.isServerAuthoritative() && serverConfig != null) {
            return serverConfig;
        }
        return localConfig;
    }

    /**
     * Returns the player's local config — the one they can edit freely.
     *
     * Note: edits to this config have no effect while server-synced,
     * because getClientConfig() always returns the server's config instead.
     */
    public static NicknameConfig getLocalConfig() {
        return localConfig;
    }

    /**
     * Returns true if the current server has NicknameManager installed.
     */
    public static boolean isServerAuthoritative() {
        return ServerPresenceTracker.isServerAuthoritative();
    }

    public static UUID getTargetPlayerUUID() {
        return targetPlayerUUID;
    }

    public static String getTargetPlayerName() {
        return targetPlayerName;
    }

    public static boolean shouldShowNametag() {
        NicknameConfig config = getClientConfig();

        if (!config.isEnabled()) return false;
        if (targetPlayerUUID == null) return false;
        // Exclusion is checked again here because the config may change or be replaced after a
        // target was chosen.
        if (config.isExcluded(targetPlayerUUID)) return false;

        if (config.getTriggerMode() == NicknameConfig.TriggerMode.RIGHT_CLICK) {
            // The target is not cleared when the window ends; the tag is only hidden. For example,
            // a click at t=10000 ms shows it until t=13000 ms.
            return System.currentTimeMillis() < targetShowUntil;
        }

        return true;
    }

    public static void init() {
        NicknameManager.LOGGER.info("[NicknameManager] Client initializing common...");

        // Load the local client config on startup
        localConfig.load();
        NicknameManager.LOGGER.info("[NicknameManager] Local client config loaded");

        // Register receiver for config sync from server, runs on the main client thread
        NetworkManager.registerReceiver(
                NetworkManager.Side.S2C,
                ConfigSyncPayload.TYPE,
                ConfigSyncPayload.STREAM_CODEC,
                (payload, context) -> {
                    // Queued onto the client thread because the static fields are unsynchronized
                    // and are also read by the tick and HUD handlers.
                    context.queue(() -> {
                        ServerPresenceTracker.markServerHasMod();

                        // Update the server config object in-place so references
                        // held by getClientConfig() see the new values immediately
                        if (serverConfig == null) {
                            serverConfig = new NicknameConfig();
                        }
                        serverConfig.fromBytes(payload.configData());

                        NicknameManager.LOGGER.info("[NicknameManager] Config synced from server (server-authoritative mode active)");
                        NicknameManagerEvents.CONFIG_CHANGED.invoker().onConfigChanged(getClientConfig(), true);
                    });
                });

        // Raycast for look-at mode every client tick
        ClientTickEvent.CLIENT_POST.register(client -> {
            // With no player or level, for example in menus, any stale target is dropped so
            // nothing renders from a previous world.
            if (client.player == null || client.level == null) {
                targetPlayerUUID = null;
                targetPlayerName = null;
                return;
            }

            NicknameConfig config = getClientConfig();
            if (!config.isEnabled()) {
                targetPlayerUUID = null;
                targetPlayerName = null;
                return;
            }

            // In right-click mode the tick leaves the target alone, so it keeps whatever the last
            // interaction set.
            if (config.getTriggerMode() == NicknameConfig.TriggerMode.LOOK_AT) {
                updateLookAtTarget(client);
            }
            // Right-click mode targets are set in the interact event below
        });

        // Render the custom HUD overlay each frame
        ClientGuiEvent.RENDER_HUD.register((guiGraphics, tickCounter) ->
                NicknameHudOverlay.render(guiGraphics, tickCounter));

        // Right-click mode: listen for entity interactions
        InteractionEvent.INTERACT_ENTITY.register((player, entity, hand) -> {
            NicknameConfig config = getClientConfig();

            if (!config.isEnabled()) return EventResult.pass();
            if (config.getTriggerMode() != NicknameConfig.TriggerMode.RIGHT_CLICK) return EventResult.pass();
            // Only the main-hand call updates the target, so a click that reaches both hands
            // restarts the timer once.
            if (hand != InteractionHand.MAIN_HAND) return EventResult.pass();
            // The common event also fires on the server thread (singleplayer, LAN host), for any
            // player; only the local player's own clicks on the client set the target.
            if (player != Minecraft.getInstance().player) return EventResult.pass();

            if (entity instanceof Player targetPlayer) {
                // The local player never targets itself.
                if (targetPlayer == player) return EventResult.pass();

                UUID uuid = targetPlayer.getUUID();
                if (config.isExcluded(uuid)) return EventResult.pass();

                targetPlayerUUID = uuid;
                targetPlayerName = targetPlayer.getGameProfile().getName();
                // Each right-click on a player restarts the window rather than extending it.
                targetShowUntil = System.currentTimeMillis() + 3000; // 3 seconds
            }

            // Always passes, so the interaction itself goes ahead; this listener only records the
            // target.
            return EventResult.pass();
        });

        NicknameManager.LOGGER.info("[NicknameManager] Client common initialized!");
    }

    /**
     * Called when the player disconnects from a server.
     * Clears server-synced state — the client reverts to its local config.
     */
    public static void onDisconnect() {
        if (ServerPresenceTracker.isServerAuthoritative()) {
            NicknameManager.LOGGER.info("[NicknameManager] Disconnecting — reverting to local client config");
        }

        // Fully reset all multiplayer/server-connection state
        ServerPresenceTracker.reset();
        // Order matters: the tracker is reset and serverConfig is nulled before the event fires,
        // so getClientConfig() hands listeners the local config.
        serverConfig = null;

        // Clear any active targets from the old session
        targetPlayerUUID = null;
        targetPlayerName = null;
        // Zeroing the timer means a right-click window from the old session cannot show a tag
        // after rejoining.
        targetShowUntil = 0;

        // Fire config-changed event so listeners see the reverted local config
        NicknameManagerEvents.CONFIG_CHANGED.invoker().onConfigChanged(getClientConfig(), false);
    }

    private static void updateLookAtTarget(Minecraft client) {
        // Guarded again because this can be called apart from the tick handler's own check.
        if (client.player == null || client.level == null) return;

        NicknameConfig config = getClientConfig();

        Vec3 eyePos = client.player.getEyePosition(1.0f);
        Vec3 lookVec = client.player.getViewVector(1.0f);
        double distance = config.getLookAtDistance();
        Vec3 endPos = eyePos.add(lookVec.x * distance, lookVec.y * distance, lookVec.z * distance);

        // A cheap broad-phase box. It is the player's box stretched along the view by the look-at
        // distance, then grown 1 block on every side. For example, at distance 10 looking along +x
        // it reaches 10 blocks further in x, plus 1.
        AABB searchBox = client.player.getBoundingBox()
                .expandTowards(lookVec.scale(distance))
                .inflate(1.0);

        List<Entity> entities = client.level.getEntities(client.player, searchBox,
                e -> e instanceof Player && e != client.player);

        Player closestPlayer = null;
        // Starting at the full distance means only hits within range count. The strict < keeps the
        // first player found when distances tie.
        double closestDist = distance;

        for (Entity entity : entities) {
            // The 0.1 growth makes the ray hit a little more forgiving at the edges of a player's
            // box.
            AABB box = entity.getBoundingBox().inflate(0.1);
            Optional<Vec3> clipResult = box.clip(eyePos, endPos);
            if (clipResult.isPresent()) {
                // Measured to where the ray enters the box, not to the entity's position.
                double d = eyePos.distanceTo(clipResult.get());
                if (d < closestDist) {
                    closestDist = d;
                    closestPlayer = (Player) entity;
                }
            }
        }

        // With no hit the target clears every tick, so look-at mode shows a tag only while the
        // player is actually being looked at.
        if (closestPlayer != null) {
            targetPlayerUUID = closestPlayer.getUUID();
            targetPlayerName = closestPlayer.getGameProfile().getName();
        } else {
            targetPlayerUUID = null;
            targetPlayerName = null;
        }
    }
}
