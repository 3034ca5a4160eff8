/*
 * Sets up the common side of the mod. init loads a config into a static field, registers the
 * config-sync payload type on servers, and attaches command registration. It also sends each
 * joining player the config, serialized to bytes. getConfig returns null until init has run, and
 * the join listener reads that same instance.
 */
package org.melvotro.nickmanager;

import dev.architectury.event.events.common.CommandRegistrationEvent;
import dev.architectury.event.events.common.PlayerEvent;
import dev.architectury.networking.NetworkManager;
import dev.architectury.platform.Platform;
import dev.architectury.utils.Env;

import org.melvotro.nickmanager.command.NicknameCommands;
import org.melvotro.nickmanager.config.NicknameConfig;
import org.melvotro.nickmanager.network.ConfigSyncPayload;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NicknameManager {
    public static final String MOD_ID = "nickname_manager";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private static NicknameConfig config;

    public static NicknameConfig getConfig() {
        return config;
    }

    public static void init() {
        LOGGER.info("[NicknameManager] Initializing common...");

        // Load config
        config = new NicknameConfig();
        // Loading has to happen before any player joins, because the join listener serializes this
        // instance.
        config.load();

        // Register S2C payload type on the server so it knows packets it may send
        if (Platform.getEnvironment() == Env.SERVER) {
            NetworkManager.registerS2CPayloadType(ConfigSyncPayload.TYPE, ConfigSyncPayload.STREAM_CODEC);
        }

        // Register commands
        CommandRegistrationEvent.EVENT.register((dispatcher, registryAccess, selection) -> {
            NicknameCommands.register(dispatcher);
        });

        // Send config to player on join (server only)
        PlayerEvent.PLAYER_JOIN.register(player -> {
            // The config is serialized at join time, so changes made after startup reach players
            // who join later.
            byte[] data = config.toBytes();
            NetworkManager.sendToPlayer(player, new ConfigSyncPayload(data));
        });

        LOGGER.info("[NicknameManager] Common initialized successfully!");
    }
}
