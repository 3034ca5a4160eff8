/*
 * init registers an instance of this class on the NeoForge event bus and registers the client
 * commands. From then on it hides name tags for player entities while the config is enabled, and
 * forwards logout to the client state.
 */
package org.melvotro.nickmanager.neoforge;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;

import org.melvotro.nickmanager.NicknameManagerClient;
import org.melvotro.nickmanager.command.ClientNicknameCommands;
import org.melvotro.nickmanager.config.NicknameConfig;

public final class NicknameManagerNeoForgeClient {
    
    public static void init() {
        NeoForge.EVENT_BUS.register(new NicknameManagerNeoForgeClient());
        ClientNicknameCommands.register();
    }
    
    /**
     * HIGH priority runs this before normal-priority listeners. Those listeners still receive the
     * event afterwards and can change what it decided.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onRenderNameTag(RenderNameTagEvent event) {
        if (!(event.getEntity() instanceof Player)) {
            return;
        }
        
        NicknameConfig config = NicknameManagerClient.getClientConfig();
        // A null config or a disabled one leaves the name tag untouched.
        if (config == null || !config.isEnabled()) {
            return;
        }
        
        // Both the render flag and the content are cleared, and only for players; other entities
        // keep their tags.
        event.setCanRender(TriState.FALSE);
        event.setContent(null);
    }
    
    @SubscribeEvent
    public void onClientDisconnect(ClientPlayerNetworkEvent.LoggingOut event) {
        NicknameManagerClient.onDisconnect();
    }
}
