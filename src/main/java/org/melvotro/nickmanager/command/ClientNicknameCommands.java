/*
 * Registers the client-side /nickclient command tree and handles each subcommand. Every handler
 * except status first checks the server-presence tracker and refuses if the server is
 * authoritative. Otherwise it changes the local config, persists or reloads it, fires
 * CONFIG_CHANGED, and echoes the result to the player in chat. Handlers return 1 on success and 0
 * on refusal or bad input, which is Brigadier's command result value.
 */
package org.melvotro.nickmanager.command;

import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import dev.architectury.event.events.client.ClientCommandRegistrationEvent;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

import org.melvotro.nickmanager.NicknameManagerClient;
import org.melvotro.nickmanager.api.NicknameManagerEvents;
import org.melvotro.nickmanager.config.NicknameConfig;
import org.melvotro.nickmanager.network.ServerPresenceTracker;

/**
 * Client-side command registration for /nickclient.
 * Provides commands for client-only mode settings.
 */
public class ClientNicknameCommands {

    /**
     * Registers client-side commands (/nickclient).
     */
    public static void register() {
        // This only subscribes a listener, and the tree is built inside the lambda whenever the
        // event fires, so register() must be called before that event is raised.
        ClientCommandRegistrationEvent.EVENT.register((dispatcher, registryAccess) -> {
            // Each literal branch ends in an executes handler. The mode and trigger branches take
            // one word, and distance takes a bounded double.
            dispatcher.register(
                    ClientCommandRegistrationEvent.literal("nickclient")
                            // Toggle nametag hiding
                            .then(ClientCommandRegistrationEvent.literal("toggle")
                                    .executes(ClientNicknameCommands::toggleEnabled))

                            // Set display mode
                            .then(ClientCommandRegistrationEvent.literal("mode")
                                    .then(ClientCommandRegistrationEvent.argument("mode", StringArgumentType.word())
                                            .suggests((ctx, builder) -> {
                                                // Suggestions are only tab-completion hints; any
                                                // single word is accepted by the parser and
                                                // validated later by valueOf in setDisplayMode.
                                                builder.suggest("ON_ENTITY");
                                                builder.suggest("ACTIONBAR");
                                                return builder.buildFuture();
                                            })
                                            .executes(ClientNicknameCommands::setDisplayMode)))

                            // Set trigger mode
                            .then(ClientCommandRegistrationEvent.literal("trigger")
                                    .then(ClientCommandRegistrationEvent.argument("trigger", StringArgumentType.word())
                                            .suggests((ctx, builder) -> {
                                                // As with mode, these are hints only; unknown words
                                                // reach setTriggerMode and are rejected there.
                                                builder.suggest("LOOK_AT");
                                                builder.suggest("RIGHT_CLICK");
                                                return builder.buildFuture();
                                            })
                                            .executes(ClientNicknameCommands::setTriggerMode)))

                            // Set look distance
                            .then(ClientCommandRegistrationEvent.literal("distance")
                                    .then(ClientCommandRegistrationEvent.argument("distance",
                                                    DoubleArgumentType.doubleArg(1, 64))
                                            .executes(ClientNicknameCommands::setDistance)))

                            // Show status
                            .then(ClientCommandRegistrationEvent.literal("status")
                                    .executes(ClientNicknameCommands::showStatus))

                            // Reload client config
                            .then(ClientCommandRegistrationEvent.literal("reload")
                                    .executes(ClientNicknameCommands::reloadConfig)));
        });
    }

    /**
     * Checks if client commands are allowed (only in client-only mode).
     */
    private static boolean checkClientOnly(ClientCommandRegistrationEvent.ClientCommandSourceStack source) {
        // When the server is authoritative, the player is told why and false is returned. Each
        // gated handler then returns 0 without touching the config.
        if (ServerPresenceTracker.isServerAuthoritative()) {
            source.arch$getPlayer().sendSystemMessage(Component.literal(
                    "§c[NickManager] Settings are controlled by the server. Client commands are disabled."));
            return false;
        }
        return true;
    }

    /**
     * Flips the enabled flag, saves, notifies listeners, and reports the new state.
     */
    private static int toggleEnabled(CommandContext<ClientCommandRegistrationEvent.ClientCommandSourceStack> ctx) {
        if (!checkClientOnly(ctx.getSource())) {
            return 0;
        }

        NicknameConfig config = NicknameManagerClient.getLocalConfig();
        // For example, if enabled is true it becomes false; the state is read back and negated
        // rather than set from an argument.
        config.setEnabled(!config.isEnabled());
        config.save();
        // Each mutating handler fires CONFIG_CHANGED only after the setter and save have run, so
        // listeners receive the config holding the new values.
        NicknameManagerEvents.CONFIG_CHANGED.invoker().onConfigChanged(config, false);

        // Read after the flip, so the message shows the resulting state, not the previous one.
        String state = config.isEnabled() ? "§aENABLED" : "§cDISABLED";
        ctx.getSource().arch$getPlayer().sendSystemMessage(
                Component.literal("§e[NickManager] Nametag hiding: " + state));
        return 1;
    }

    private static int setDisplayMode(CommandContext<ClientCommandRegistrationEvent.ClientCommandSourceStack> ctx) {
        if (!checkClientOnly(ctx.getSource())) {
            return 0;
        }

        String modeStr = StringArgumentType.getString(ctx, "mode");
        try {
            // The argument is upper-cased so "actionbar" matches ACTIONBAR. An unknown word such
            // as "foo" makes valueOf throw before any setter runs, so the config is left
            // unchanged.
            NicknameConfig.DisplayMode mode = NicknameConfig.DisplayMode.valueOf(modeStr.toUpperCase());
            NicknameConfig config = NicknameManagerClient.getLocalConfig();
            config.setDisplayMode(mode);
            config.save();
            NicknameManagerEvents.CONFIG_CHANGED.invoker().onConfigChanged(config, false);

            ctx.getSource().arch$getPlayer().sendSystemMessage(
                    Component.literal("§e[NickManager] Display mode set to: §b" + mode.name()));
            return 1;
        } catch (IllegalArgumentException e) {
            ctx.getSource().arch$getPlayer().sendSystemMessage(
                    Component.literal("§c[NickManager] Invalid mode! Use ON_ENTITY or ACTIONBAR"));
            return 0;
        }
    }

    private static int setTriggerMode(CommandContext<ClientCommandRegistrationEvent.ClientCommandSourceStack> ctx) {
        if (!checkClientOnly(ctx.getSource())) {
            return 0;
        }

        String triggerStr = StringArgumentType.getString(ctx, "trigger");
        try {
            // Same pattern as the display mode: "look_at" is upper-cased to LOOK_AT, and unknown
            // words throw before the config is touched.
            NicknameConfig.TriggerMode trigger = NicknameConfig.TriggerMode.valueOf(triggerStr.toUpperCase());
            NicknameConfig config = NicknameManagerClient.getLocalConfig();
            config.setTriggerMode(trigger);
            config.save();
            NicknameManagerEvents.CONFIG_CHANGED.invoker().onConfigChanged(config, false);

            ctx.getSource().arch$getPlayer().sendSystemMessage(
                    Component.literal("§e[NickManager] Trigger mode set to: §b" + trigger.name()));
            return 1;
        } catch (IllegalArgumentException e) {
            ctx.getSource().arch$getPlayer().sendSystemMessage(
                    Component.literal("§c[NickManager] Invalid trigger! Use LOOK_AT or RIGHT_CLICK"));
            return 0;
        }
    }

    private static int setDistance(CommandContext<ClientCommandRegistrationEvent.ClientCommandSourceStack> ctx) {
        if (!checkClientOnly(ctx.getSource())) {
            return 0;
        }

        // Brigadier enforces the 1 to 64 bounds while parsing, so for example "distance 100" is
        // rejected before this handler runs, and any value here is within range.
        double distance = DoubleArgumentType.getDouble(ctx, "distance");
        NicknameConfig config = NicknameManagerClient.getLocalConfig();
        config.setLookAtDistance(distance);
        config.save();
        NicknameManagerEvents.CONFIG_CHANGED.invoker().onConfigChanged(config, false);

        ctx.getSource().arch$getPlayer().sendSystemMessage(
                Component.literal("§e[NickManager] Look-at distance set to: §b" + distance));
        return 1;
    }

    private static int reloadConfig(CommandContext<ClientCommandRegistrationEvent.ClientCommandSourceStack> ctx) {
        if (!checkClientOnly(ctx.getSource())) {
            return 0;
        }

        NicknameConfig config = NicknameManagerClient.getLocalConfig();
        // Unlike the setters, this calls load rather than save, then notifies listeners so they
        // pick up whatever values load put into the config.
        config.load();
        NicknameManagerEvents.CONFIG_CHANGED.invoker().onConfigChanged(config, false);

        ctx.getSource().arch$getPlayer().sendSystemMessage(
                Component.literal("§a[NickManager] Client config reloaded!"));
        return 1;
    }

    /**
     * Not gated by checkClientOnly, so status works in both modes. It reads getClientConfig rather
     * than getLocalConfig, so the values shown come from that config even when the setters are
     * disabled.
     */
    private static int showStatus(CommandContext<ClientCommandRegistrationEvent.ClientCommandSourceStack> ctx) {
        NicknameConfig config = NicknameManagerClient.getClientConfig();
        boolean serverAuth = ServerPresenceTracker.isServerAuthoritative();
        LocalPlayer player = ctx.getSource().arch$getPlayer();

        player.sendSystemMessage(Component.literal("§e=== NickManager Status ==="));
        // Shows which side controls settings, matching the check that decides whether the other
        // subcommands are allowed.
        player.sendSystemMessage(Component.literal("§7Mode: " + (serverAuth ? "§cServer-Authoritative" : "§aClient-Only")));
        player.sendSystemMessage(Component.literal("§7Enabled: " + (config.isEnabled() ? "§aYes" : "§cNo")));
        player.sendSystemMessage(Component.literal("§7Display Mode: §b" + config.getDisplayMode().name()));
        player.sendSystemMessage(Component.literal("§7Trigger Mode: §b" + config.getTriggerMode().name()));
        player.sendSystemMessage(Component.literal("§7Look-at Distance: §b" + config.getLookAtDistance()));
        player.sendSystemMessage(Component.literal("§7SVC Compat: " + (config.isSimpleVoiceChatCompat() ? "§aYes" : "§cNo")));
        // Only the sizes of the excluded-player and nickname-style collections are shown, not
        // their entries.
        player.sendSystemMessage(Component.literal("§7Excluded Players: §f" + config.getExcludedPlayers().size()));
        player.sendSystemMessage(Component.literal("§7Styled Players: §f" + config.getNicknameStyles().size()));
        return 1;
    }
}
