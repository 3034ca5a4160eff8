/*
 * The NeoForge loader constructs this for mod id nickname_manager. It always runs common init, and
 * runs the shared client setup and NeoForge client hooks only in a client environment.
 */
package org.melvotro.nickmanager.neoforge;

import dev.architectury.platform.Platform;
import dev.architectury.utils.Env;

import net.neoforged.fml.common.Mod;

import org.melvotro.nickmanager.NicknameManager;
import org.melvotro.nickmanager.NicknameManagerClient;

@Mod("nickname_manager")
public final class NicknameManagerNeoForge {
    
    public NicknameManagerNeoForge() {
        NicknameManager.init();
        
        if (Platform.getEnvironment() == Env.CLIENT) {
            NicknameManagerClient.init();
            NicknameManagerNeoForgeClient.init();
        }
    }
}
