/*
 * Builds the "nickmanager" Brigadier command tree and turns each subcommand into reads or writes
 * on the single NicknameConfig that NicknameManager holds. Every handler that changes settings
 * follows one order: change the config, save it, call syncToAll, then report back. syncToAll
 * serializes the whole config into a ConfigSyncPayload and sends it to every online player, so
 * clients hold a full copy, not a diff. The status and exclude list handlers only read the config
 * and never sync. Handlers return 1 on success and 0 when a mode or trigger name cannot be parsed.
 */
package org.melvotro.nickmanager.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.architectury.networking.NetworkManager;

import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.melvotro.nickmanager.NicknameManager;
import org.melvotro.nickmanager.config.NicknameConfig;
import org.melvotro.nickmanager.config.NicknameStyle;
import org.melvotro.nickmanager.network.ConfigSyncPayload;

/**
 * Server-authoritative admin commands for NickManager.
 * All config is managed on server side - clients receive sync packets after each change.
 * 
 * Commands:
 * /nickmanager reload - Reload config and sync to all clients
 * /nickmanager toggle - Toggle enabled state
 * /nickmanager mode <ON_ENTITY|ACTIONBAR> - Set display mode
 * /nickmanager trigger <LOOK_AT|RIGHT_CLICK> - Set trigger mode
 * /nickmanager distance <value> - Set look-at distance
 * /nickmanager exclude add <player> - Add player to exclusion list
 * /nickmanager exclude remove <player> - Remove player from exclusion list
 * /nickmanager exclude list - List excluded players
 * /nickmanager style <player> color <value> - Set player's custom nickname color
 * /nickmanager style <player> bold|italic|underlined|strikethrough|obfuscated <true|false>
 * /nickmanager style <player> prefix|suffix <text> - Set prefix/suffix
 * /nickmanager style <player> reset - Reset player's style to default
 * /nickmanager status - Show current status
 */
public class NicknameCommands {
    
    /**
     * Call once with the server's dispatcher. Any source passes the root check, but every branch
     * except status adds a level 2 requirement. So without that level only "/nickmanager status"
     * can run.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Argument types set the input rules before any handler runs. Distance is limited to 1.0
        // through 64.0, so "80" is rejected by the parser. Prefix and suffix use greedyString,
        // which takes the rest of the line with spaces and must end its branch. Color uses word,
        // so it takes one token with no spaces.
        dispatcher.register(
            Commands.literal("nickmanager")
                .requires(source -> source.hasPermission(0)) // Allow all for status
                
                // Reload command - reloads from disk and syncs to all
                .then(Commands.literal("reload")
                    .requires(source -> source.hasPermission(2))
                    .executes(NicknameCommands::reloadConfig)
                )
                
                // Toggle command - toggles enabled state
                .then(Commands.literal("toggle")
                    .requires(source -> source.hasPermission(2))
                    .executes(NicknameCommands::toggleEnabled)
                )
                
                // Mode command - sets display mode
                .then(Commands.literal("mode")
                    .requires(source -> source.hasPermission(2))
                    .then(Commands.argument("mode", StringArgumentType.word())
                        .suggests((ctx, builder) -> {
                            // Suggestions are only hints for completion. Any single word still
                            // reaches setDisplayMode, which checks it against the enum.
                            builder.suggest("ON_ENTITY");
                            builder.suggest("ACTIONBAR");
                            return builder.buildFuture();
                        })
                        .executes(NicknameCommands::setDisplayMode)
                    )
                )
                
                // Trigger command - sets trigger mode
                .then(Commands.literal("trigger")
                    .requires(source -> source.hasPermission(2))
                    .then(Commands.argument("trigger", StringArgumentType.word())
                        .suggests((ctx, builder) -> {
                            // As with mode, these are hints only. An unknown word such as "HOVER"
                            // gets past the parser and is rejected in setTriggerMode.
                            builder.suggest("LOOK_AT");
                            builder.suggest("RIGHT_CLICK");
                            return builder.buildFuture();
                        })
                        .executes(NicknameCommands::setTriggerMode)
                    )
                )
                
                // Distance command - sets look-at distance
                .then(Commands.literal("distance")
                    .requires(source -> source.hasPermission(2))
                    .then(Commands.argument("distance", DoubleArgumentType.doubleArg(1.0, 64.0))
                        .executes(NicknameCommands::setDistance)
                    )
                )
                
                // Exclusion commands
                .then(Commands.literal("exclude")
                    .requires(source -> source.hasPermission(2))
                    .then(Commands.literal("add")
                        .then(Commands.argument("player", EntityArgument.player())
                            .executes(NicknameCommands::addExclude)
                        )
                    )
                    .then(Commands.literal("remove")
                        .then(Commands.argument("player", EntityArgument.player())
                            .executes(NicknameCommands::removeExclude)
                        )
                    )
                    .then(Commands.literal("list")
                        .executes(NicknameCommands::listExcludes)
                    )
                )
                
                // Style command - sets custom nickname formatting per player
                .then(Commands.literal("style")
                    .requires(source -> source.hasPermission(2))
                    .then(Commands.argument("player", EntityArgument.player())
                        .then(Commands.literal("color")
                            .then(Commands.argument("value", StringArgumentType.word())
                                .executes(ctx -> setStyleProperty(ctx, "color"))
                            )
                        )
                        .then(Commands.literal("bold")
                            .then(Commands.argument("value", StringArgumentType.word())
                                .suggests((ctx, builder) -> {
                                    // Any word is accepted here, not just the two suggestions.
                                    // Boolean.parseBoolean yields true only for "true" in any
                                    // case, so "yes" or "1" sets the flag to false.
                                    builder.suggest("true");
                                    builder.suggest("false");
                                    return builder.buildFuture();
                                })
                                .executes(ctx -> setStyleProperty(ctx, "bold"))
                            )
                        )
                        .then(Commands.literal("italic")
                            .then(Commands.argument("value", StringArgumentType.word())
                                .suggests((ctx, builder) -> {
                                    builder.suggest("true");
                                    builder.suggest("false");
                                    return builder.buildFuture();
                                })
                                .executes(ctx -> setStyleProperty(ctx, "italic"))
                            )
                        )
                        .then(Commands.literal("underlined")
                            .then(Commands.argument("value", StringArgumentType.word())
                                .suggests((ctx, builder) -> {
                                    builder.suggest("true");
                                    builder.suggest("false");
                                    return builder.buildFuture();
                                })
                                .executes(ctx -> setStyleProperty(ctx, "underlined"))
                            )
                        )
                        .then(Commands.literal("strikethrough")
                            .then(Commands.argument("value", StringArgumentType.word())
                                .suggests((ctx, builder) -> {
                                    builder.suggest("true");
                                    builder.suggest("false");
                                    return builder.buildFuture();
                                })
                                .executes(ctx -> setStyleProperty(ctx, "strikethrough"))
                            )
                        )
                        .then(Commands.literal("obfuscated")
                            .then(Commands.argument("value", StringArgumentType.word())
                                .suggests((ctx, builder) -> {
                                    builder.suggest("true");
                                    builder.suggest("false");
                                    return builder.buildFuture();
                                })
                                .executes(ctx -> setStyleProperty(ctx, "obfuscated"))
                            )
                        )
                        .then(Commands.literal("prefix")
                            .then(Commands.argument("value", StringArgumentType.greedyString())
                                .executes(ctx -> setStyleProperty(ctx, "prefix"))
                            )
                        )
                        .then(Commands.literal("suffix")
                            .then(Commands.argument("value", StringArgumentType.greedyString())
                                .executes(ctx -> setStyleProperty(ctx, "suffix"))
                            )
                        )
                        .then(Commands.literal("reset")
                            .executes(NicknameCommands::resetStyle)
                        )
                    )
                )
                
                // Status command - shows current config
                .then(Commands.literal("status")
                    .executes(NicknameCommands::showStatus)
                )
        );
    }
    
    /**
     * Reads the config again with load and pushes it to clients so they match the new in-memory
     * state. There is no save, because the state just came from load. Passing true to sendSuccess
     * also shows the message to other operators.
     */
    private static int reloadConfig(CommandContext<CommandSourceStack> ctx) {
        NicknameManager.getConfig().load();
        syncToAll(ctx);
        ctx.getSource().sendSuccess(() -> Component.literal("§a[NickManager] Config reloaded!"), true);
        return 1;
    }
    
    /**
     * Flips the enabled flag and saves before syncing, so the file and the clients get the same
     * value.
     */
    private static int toggleEnabled(CommandContext<CommandSourceStack> ctx) {
        NicknameConfig config = NicknameManager.getConfig();
        config.setEnabled(!config.isEnabled());
        config.save();
        syncToAll(ctx);
        
        // Reads the flag after the flip, so the message shows the new state. If it was enabled, it
        // reports DISABLED.
        String state = config.isEnabled() ? "§aENABLED" : "§cDISABLED";
        ctx.getSource().sendSuccess(() -> Component.literal("§e[NickManager] Nametag hiding: " + state), true);
        return 1;
    }
    
    /**
     * Parses the word as a DisplayMode. On failure nothing is saved or synced, and 0 tells
     * Brigadier the command did not succeed.
     */
    private static int setDisplayMode(CommandContext<CommandSourceStack> ctx) {
        String modeStr = StringArgumentType.getString(ctx, "mode");
        
        try {
            // Uppercasing the word lets "actionbar" match ACTIONBAR. valueOf throws
            // IllegalArgumentException for any name not in the enum, which the catch below
            // handles.
            NicknameConfig.DisplayMode mode = NicknameConfig.DisplayMode.valueOf(modeStr.toUpperCase());
            NicknameManager.getConfig().setDisplayMode(mode);
            NicknameManager.getConfig().save();
            syncToAll(ctx);
            
            ctx.getSource().sendSuccess(() -> Component.literal("§e[NickManager] Display mode set to: §b" + mode.name()), true);
            return 1;
        } catch (IllegalArgumentException e) {
            ctx.getSource().sendFailure(Component.literal("§c[NickManager] Invalid mode! Use ON_ENTITY or ACTIONBAR"));
            return 0;
        }
    }
    
    /**
     * Mirrors setDisplayMode for TriggerMode. An invalid word leaves the config untouched and
     * returns 0.
     */
    private static int setTriggerMode(CommandContext<CommandSourceStack> ctx) {
        String triggerStr = StringArgumentType.getString(ctx, "trigger");
        
        try {
            // Uppercasing the word lets "look_at" become LOOK_AT. An unknown name throws and goes
            // to the catch branch.
            NicknameConfig.TriggerMode trigger = NicknameConfig.TriggerMode.valueOf(triggerStr.toUpperCase());
            NicknameManager.getConfig().setTriggerMode(trigger);
            NicknameManager.getConfig().save();
            syncToAll(ctx);
            
            ctx.getSource().sendSuccess(() -> Component.literal("§e[NickManager] Trigger mode set to: §b" + trigger.name()), true);
            return 1;
        } catch (IllegalArgumentException e) {
            ctx.getSource().sendFailure(Component.literal("§c[NickManager] Invalid trigger! Use LOOK_AT or RIGHT_CLICK"));
            return 0;
        }
    }
    
    /**
     * No range check is needed here. The argument type already holds the value within 1.0 to 64.0.
     */
    private static int setDistance(CommandContext<CommandSourceStack> ctx) {
        double distance = DoubleArgumentType.getDouble(ctx, "distance");
        NicknameManager.getConfig().setLookAtDistance(distance);
        NicknameManager.getConfig().save();
        syncToAll(ctx);
        
        ctx.getSource().sendSuccess(() -> Component.literal("§e[NickManager] Look-at distance set to: §b" + distance), true);
        return 1;
    }
    
    /**
     * Adds the target's UUID to the exclusion set, then saves and syncs like every other setter.
     */
    private static int addExclude(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // The player argument resolves to exactly one online player. If the selector matches none,
        // getPlayer throws CommandSyntaxException and Brigadier reports the error. So only online
        // players can be added.
        ServerPlayer player = EntityArgument.getPlayer(ctx, "player");
        // Entries are keyed by UUID, not by name. An entry stays tied to the same account after a
        // name change.
        UUID uuid = player.getUUID();
        
        NicknameManager.getConfig().addExcluded(uuid);
        NicknameManager.getConfig().save();
        syncToAll(ctx);
        
        ctx.getSource().sendSuccess(() -> Component.literal(
            "§e[NickManager] §c" + player.getGameProfile().getName() + "§e added to exclusion list (name hidden forever)"
        ), true);
        return 1;
    }
    
    /**
     * Resolves the target the same way as addExclude. A UUID can only be removed here while its
     * player is online and matched by the selector.
     */
    private static int removeExclude(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.getPlayer(ctx, "player");
        UUID uuid = player.getUUID();
        
        NicknameManager.getConfig().removeExcluded(uuid);
        NicknameManager.getConfig().save();
        syncToAll(ctx);
        
        ctx.getSource().sendSuccess(() -> Component.literal(
            "§e[NickManager] §a" + player.getGameProfile().getName() + "§e removed from exclusion list"
        ), true);
        return 1;
    }
    
    /**
     * Prints the exclusion set one line per UUID. It shows the current name when that player is
     * online and the raw UUID string otherwise. It is read-only, so there is no save or sync, and
     * false keeps the output private to the sender.
     */
    private static int listExcludes(CommandContext<CommandSourceStack> ctx) {
        Set<UUID> excluded = NicknameManager.getConfig().getExcludedPlayers();
        
        if (excluded.isEmpty()) {
            ctx.getSource().sendSuccess(() -> Component.literal("§e[NickManager] No excluded players"), false);
        } else {
            ctx.getSource().sendSuccess(() -> Component.literal("§e[NickManager] Excluded players:"), false);
            for (UUID uuid : excluded) {
                String name = uuid.toString();
                // getServer can be null. In that case every entry prints as its UUID string.
                if (ctx.getSource().getServer() != null) {
                    // The lookup covers only players online now. An excluded player who is offline
                    // gets a null back and keeps the UUID as their label.
                    ServerPlayer p = ctx.getSource().getServer().getPlayerList().getPlayer(uuid);
                    if (p != null) name = p.getGameProfile().getName();
                }
                // name is reassigned above, so the lambda needs this effectively final copy.
                String displayName = name;
                ctx.getSource().sendSuccess(() -> Component.literal("  §7- §f" + displayName), false);
            }
        }
        return 1;
    }
    
    /**
     * Shared by every style branch. The literal that matched in register sets property, and the
     * method changes that one field while keeping the rest. For example, "bold true" on a player
     * with a red color keeps the red color and turns bold on.
     */
    private static int setStyleProperty(CommandContext<CommandSourceStack> ctx, String property) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
        String value = StringArgumentType.getString(ctx, "value");
        UUID uuid = target.getUUID();
        
        NicknameConfig config = NicknameManager.getConfig();
        // The style returned may be the shared DEFAULT instance or the one the config stores.
        // Neither is changed in place.
        NicknameStyle style = config.getStyle(uuid);
        
        // Get or create a mutable style
        if (style == NicknameStyle.DEFAULT) {
            style = new NicknameStyle();
        } else {
            style = style.copy();
        }
        
        // Apply the property
        switch (property) {
            // The color word is stored as typed. This method does not validate it.
            case "color" -> style.setColor(value);
            case "bold" -> style.setBold(Boolean.parseBoolean(value));
            case "italic" -> style.setItalic(Boolean.parseBoolean(value));
            case "underlined" -> style.setUnderlined(Boolean.parseBoolean(value));
            case "strikethrough" -> style.setStrikethrough(Boolean.parseBoolean(value));
            case "obfuscated" -> style.setObfuscated(Boolean.parseBoolean(value));
            case "prefix" -> style.setPrefix(value);
            case "suffix" -> style.setSuffix(value);
        }
        
        // Saves the modified copy for this UUID, then writes to disk and syncs to clients.
        config.setStyle(uuid, style);
        config.save();
        syncToAll(ctx);
        
        String playerName = target.getGameProfile().getName();
        ctx.getSource().sendSuccess(() -> Component.literal(
            "§e[NickManager] Style §b" + property + "§e for §f" + playerName + "§e set to: §a" + value
        ), true);
        
        // Show preview
        Component preview = style.applyTo(playerName);
        ctx.getSource().sendSuccess(() -> Component.literal("§7Preview: ").append(preview), false);
        
        return 1;
    }
    
    /**
     * Removes the stored style for the target rather than writing a default one. After that the
     * styled-player count in status drops by one.
     */
    private static int resetStyle(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
        
        // The target must be online, because the player argument resolves only online players.
        NicknameManager.getConfig().removeStyle(target.getUUID());
        NicknameManager.getConfig().save();
        syncToAll(ctx);
        
        ctx.getSource().sendSuccess(() -> Component.literal(
            "§e[NickManager] Style reset for §f" + target.getGameProfile().getName()
        ), true);
        return 1;
    }
    
    /**
     * Prints the current settings line by line without saving or syncing. Each value is read when
     * its message is built, so the output reflects the config at the time of the command.
     */
    private static int showStatus(CommandContext<CommandSourceStack> ctx) {
        NicknameConfig config = NicknameManager.getConfig();
        
        ctx.getSource().sendSuccess(() -> Component.literal("§e=== NickManager Status ==="), false);
        // This line is a fixed text and does not read any config value.
        ctx.getSource().sendSuccess(() -> Component.literal("§7Mode: §aServer-Authoritative"), false);
        ctx.getSource().sendSuccess(() -> Component.literal("§7Enabled: " + (config.isEnabled() ? "§aYes" : "§cNo")), false);
        ctx.getSource().sendSuccess(() -> Component.literal("§7Display Mode: §b" + config.getDisplayMode().name()), false);
        ctx.getSource().sendSuccess(() -> Component.literal("§7Trigger Mode: §b" + config.getTriggerMode().name()), false);
        ctx.getSource().sendSuccess(() -> Component.literal("§7Look-at Distance: §b" + config.getLookAtDistance()), false);
        ctx.getSource().sendSuccess(() -> Component.literal("§7SVC Compat: " + (config.isSimpleVoiceChatCompat() ? "§aYes" : "§cNo")), false);
        // These are counts of entries, not names. Use "exclude list" to see who is excluded.
        ctx.getSource().sendSuccess(() -> Component.literal("§7Excluded Players: §f" + config.getExcludedPlayers().size()), false);
        ctx.getSource().sendSuccess(() -> Component.literal("§7Styled Players: §f" + config.getNicknameStyles().size()), false);
        
        return 1;
    }
    
    /**
     * Syncs config to all online players.
     */
    private static void syncToAll(CommandContext<CommandSourceStack> ctx) {
        // With no server there is no player list to send to, so it returns quietly. Changes
        // already saved by the caller stay on disk.
        if (ctx.getSource().getServer() == null) return;
        
        // The config is serialized once per change, and that one payload object is reused for
        // every recipient.
        byte[] data = NicknameManager.getConfig().toBytes();
        ConfigSyncPayload payload = new ConfigSyncPayload(data);
        
        // Only players online at this moment get the packet. This handler sends nothing to players
        // who join afterwards.
        for (ServerPlayer player : ctx.getSource().getServer().getPlayerList().getPlayers()) {
            NetworkManager.sendToPlayer(player, payload);
        }
    }
}
