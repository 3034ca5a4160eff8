package org.melvotro.nickmanager.fabric;

import net.fabricmc.api.ModInitializer;

import org.melvotro.nickmanager.NicknameManager;

/**
 * Fabric entry point. Delegates to {@link NicknameManager#init()}.
 */
public final class NicknameManagerFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        // Setup lives in NicknameManager, so this entry point only forwards the call.
        NicknameManager.init();
    }
}
