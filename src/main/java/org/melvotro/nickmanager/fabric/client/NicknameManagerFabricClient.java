/*
 * Runs once when the client starts: it calls the shared client setup, then registers the client
 * commands, then subscribes a disconnect callback that forwards each server disconnect to
 * NicknameManagerClient.onDisconnect.
 */
package org.melvotro.nickmanager.fabric.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;

import org.melvotro.nickmanager.NicknameManagerClient;
import org.melvotro.nickmanager.command.ClientNicknameCommands;

/**
 * Fabric client entry point.
 */
public final class NicknameManagerFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        NicknameManagerClient.init();
        // Called only here, once per client launch, after the shared client setup.
        ClientNicknameCommands.register();
        // Clear client-side state when leaving a server.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> NicknameManagerClient.onDisconnect());
    }
}
