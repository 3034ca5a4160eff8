// Stand-in for Minecraft and its loaders, Fabric and NeoForge (not the real game): it starts the mod through
// its entry points as the loader does, then plays the game from lines typed on standard input. The README
// lists the lines.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import de.maxhenkel.voicechat.voice.client.ClientManager;
import dev.architectury.event.events.client.ClientCommandRegistrationEvent;
import dev.architectury.event.events.client.ClientCommandRegistrationEvent.ClientCommandSourceStack;
import dev.architectury.event.events.client.ClientGuiEvent;
import dev.architectury.event.events.client.ClientTickEvent;
import dev.architectury.event.events.common.CommandRegistrationEvent;
import dev.architectury.event.events.common.InteractionEvent;
import dev.architectury.event.events.common.PlayerEvent;
import dev.architectury.platform.Platform;
import dev.architectury.utils.Env;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;

public class ConsoleHost {
    private static final String LOCAL_NAME = "Dev";

    private final boolean neoforge;
    private final boolean dedicated;
    private final Minecraft client = Minecraft.getInstance();
    private MinecraftServer server;
    private CommandDispatcher<CommandSourceStack> serverCommands;
    private CommandDispatcher<ClientCommandSourceStack> clientCommands;
    /** Whether the server the client plays on runs the mod. */
    private boolean modded = true;

    public static void main(String[] args) throws Exception {
        ConsoleHost host = new ConsoleHost(args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.strip().equals("quit"); line = in.readLine()) {
            host.run(line.strip());
        }
    }

    /** Arguments: fabric (default) or neoforge, client (default) or server, voicechat, --gameDir DIR. */
    public ConsoleHost(String... args) throws Exception {
        List<String> options = List.of(args);
        neoforge = options.contains("neoforge");
        dedicated = options.contains("server");
        int gameDir = options.indexOf("--gameDir");
        ClassLoader loader = ConsoleHost.class.getClassLoader();
        String metadata = neoforge ? "META-INF/neoforge.mods.toml" : "fabric.mod.json";
        String text = new String(loader.getResourceAsStream(metadata).readAllBytes(), StandardCharsets.UTF_8);
        Matcher modId = Pattern.compile("\"?(?:id|modId)\"?\\s*[:=]\\s*\"([^\"]+)\"").matcher(text);
        modId.find();
        Set<String> mods = new HashSet<>(Set.of(modId.group(1)));
        // This marks voicechat as loaded without running any of its code; only the ClientManager
        // maps stand for it, and the voice line fills them.
        if (options.contains("voicechat")) mods.add("voicechat");
        Platform.setUp(dedicated ? Env.SERVER : Env.CLIENT, Path.of(gameDir >= 0 ? options.get(gameDir + 1) : "run"), mods);

        if (neoforge) {
            // The loader constructs the class whose @Mod names the mod id in neoforge.mods.toml.
            Path root = Path.of(loader.getResource(metadata).toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    String name = root.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
                    Class<?> type = Class.forName(name, false, loader);
                    Mod mod = type.getAnnotation(Mod.class);
                    // Only a public no-argument constructor is called here, whereas NeoForge can
                    // also pass constructor parameters such as the mod event bus and the
                    // ModContainer.
                    if (mod != null && mod.value().equals(modId.group(1))) type.getConstructor().newInstance();
                }
            }
        } else {
            JsonObject entrypoints = JsonParser.parseString(text).getAsJsonObject().getAsJsonObject("entrypoints");
            for (JsonElement main : entrypoints.getAsJsonArray("main")) {
                ((ModInitializer) Class.forName(main.getAsString()).getConstructor().newInstance()).onInitialize();
            }
            for (JsonElement clientEntry : dedicated ? List.<JsonElement>of() : entrypoints.getAsJsonArray("client")) {
                ((ClientModInitializer) Class.forName(clientEntry.getAsString()).getConstructor().newInstance()).onInitializeClient();
            }
        }
        if (dedicated) startServer(Commands.CommandSelection.DEDICATED);
    }

    /** Runs one console line. */
    public void run(String line) throws Exception {
        if (line.isEmpty() || line.startsWith("#")) return;
        String[] words = line.split(" +");
        try {
            switch (words[0]) {
                case "connect" -> connect(!line.equals("connect vanilla"));
                case "disconnect" -> disconnect();
                case "as" -> {
                    if (words[2].equals("click")) {
                        serverClick(words[1], words[3]);
                    } else {
                        serverCommands.execute(line.substring(line.indexOf('/') + 1), new CommandSourceStack(serverPlayer(words[1]), server, 0));
                    }
                }
                case "spawn" -> spawn(words[1], new Vec3(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
                case "look" -> look(words.length == 2 ? player(words[1]).getEyePosition(1.0f)
                        : new Vec3(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3])));
                case "click" -> {
                    InteractionEvent.INTERACT_ENTITY.invoker().interact(localPlayer(), player(words[1]), InteractionHand.MAIN_HAND);
                    serverClick(LOCAL_NAME, words[1]);
                }
                case "tick" -> {
                    // Only the mod's post-tick listeners run, so no world, entity or network state
                    // advances as it would in a real tick.
                    for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) ClientTickEvent.CLIENT_POST.invoker().tick(client);
                }
                case "hud" -> hud();
                case "nametags" -> nametags();
                case "wear" -> player(words[1]).setItemSlot(EquipmentSlot.HEAD,
                        words[2].equals("pumpkin") ? new ItemStack(Items.CARVED_PUMPKIN) : ItemStack.EMPTY);
                case "invisible" -> player(words[1]).setInvisible(words[2].equals("on"));
                case "voice" -> voice(player(words[1]).getUUID(), words[2], words.length > 3 ? words[3] : null);
                case "wait" -> Thread.sleep(Long.parseLong(words[1]));
                default -> {
                    if (!line.startsWith("/")) throw new IllegalArgumentException("Unknown line: " + line);
                    typed(line.substring(1));
                }
            }
        } catch (CommandSyntaxException | IllegalArgumentException e) {
            System.out.println(e.getMessage());
        }
    }

    /** A command typed by the local player, or on the dedicated server's console. */
    private void typed(String command) throws CommandSyntaxException {
        if (dedicated) {
            serverCommands.execute(command, new CommandSourceStack(null, server, 4));
            return;
        }
        localPlayer();
        if (clientCommands.has(command.split(" ")[0])) {
            clientCommands.execute(command, this::localPlayer);
        } else {
            serverCommands.execute(command, new CommandSourceStack(serverPlayer(LOCAL_NAME), server, 4));
        }
    }

    private void startServer(Commands.CommandSelection selection) {
        server = new MinecraftServer();
        serverCommands = new CommandDispatcher<>();
        if (modded) CommandRegistrationEvent.EVENT.invoker().register(serverCommands, null, selection);
    }

    /** Starts the integrated server (or stands for a vanilla one), then the local player joins it. */
    private void connect(boolean withMod) {
        modded = withMod;
        startServer(Commands.CommandSelection.INTEGRATED);
        client.level = new ClientLevel();
        client.player = new LocalPlayer(LOCAL_NAME, new Vec3(0, 64, 0));
        client.level.players.add(client.player);
        clientCommands = new CommandDispatcher<>();
        ClientCommandRegistrationEvent.EVENT.invoker().register(clientCommands, null);
        join(new ServerPlayer(LOCAL_NAME, new Vec3(0, 64, 0), true));
    }

    private void disconnect() {
        localPlayer();
        if (neoforge) {
            NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        } else {
            ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new ClientPacketListener(), client);
        }
        client.player = null;
        client.level = null;
        server = null;
    }

    private void join(ServerPlayer player) {
        server.getPlayerList().getPlayers().add(player);
        if (modded) PlayerEvent.PLAYER_JOIN.invoker().join(player);
    }

    private void spawn(String name, Vec3 position) {
        if (server == null) throw new IllegalArgumentException("No server is running");
        ServerPlayer player = new ServerPlayer(name, position, false);
        join(player);
        if (client.level != null) client.level.players.add(player);
    }

    /** The server fires the same event when a player's interaction reaches it; a vanilla server runs no mod. */
    private void serverClick(String name, String target) {
        if (modded) InteractionEvent.INTERACT_ENTITY.invoker().interact(serverPlayer(name), serverPlayer(target), InteractionHand.MAIN_HAND);
    }

    private void look(Vec3 target) {
        Vec3 eye = localPlayer().getEyePosition(1.0f);
        double dx = target.x - eye.x;
        double dy = target.y - eye.y;
        double dz = target.z - eye.z;
        client.player.setRot((float) Math.toDegrees(Math.atan2(-dx, dz)), (float) Math.toDegrees(-Math.atan2(dy, Math.hypot(dx, dz))));
    }

    /** One HUD frame on a 320 x 240 GUI; each text is printed as its runs of text with colour and decorations. */
    private void hud() {
        // The GUI is always 320 by 240 here, whereas the game's scaled GUI size follows the window
        // and the GUI scale setting.
        GuiGraphics graphics = new GuiGraphics(320, 240);
        ClientGuiEvent.RENDER_HUD.invoker().renderHud(graphics, new DeltaTracker() {});
        if (graphics.drawn.isEmpty()) System.out.println("hud: nothing drawn");
        for (GuiGraphics.Drawn drawn : graphics.drawn) {
            StringBuilder out = new StringBuilder();
            if (drawn.what() instanceof Component text) {
                List<String[]> runs = new ArrayList<>();
                collectRuns(text, Style.EMPTY, runs);
                out.append("text ");
                for (String[] run : runs) out.append('"').append(run[0]).append('"').append(run[1].isEmpty() ? "" : "[" + run[1] + "]");
            } else {
                out.append("icon ").append(drawn.what());
            }
            System.out.println(out + " at " + drawn.x() + "," + drawn.y());
        }
    }

    private static void collectRuns(Component text, Style parent, List<String[]> runs) {
        Style style = text.getStyle().applyTo(parent);
        List<String> attributes = new ArrayList<>();
        if (style.color() != null) attributes.add(String.format("#%06X", style.color().value()));
        if (Boolean.TRUE.equals(style.bold())) attributes.add("bold");
        if (Boolean.TRUE.equals(style.italic())) attributes.add("italic");
        if (Boolean.TRUE.equals(style.underlined())) attributes.add("underlined");
        if (Boolean.TRUE.equals(style.strikethrough())) attributes.add("strikethrough");
        if (Boolean.TRUE.equals(style.obfuscated())) attributes.add("obfuscated");
        String attributeText = String.join(" ", attributes);
        String[] last = runs.isEmpty() ? null : runs.get(runs.size() - 1);
        if (last != null && last[1].equals(attributeText)) {
            last[0] += text.getContents();
        } else if (!text.getContents().isEmpty()) {
            runs.add(new String[] {text.getContents(), attributeText});
        }
        for (Component child : text.getSiblings()) collectRuns(child, style, runs);
    }

    /** Each other player's vanilla name tag; only NeoForge lets the mod hide it. */
    private void nametags() {
        localPlayer();
        for (Player player : client.level.players) {
            if (player == client.player) continue;
            String name = player.getGameProfile().getName();
            // Anything but FALSE counts as shown, with no check for distance, sneaking or
            // invisibility, whereas vanilla would still hide, for example, an invisible player's
            // tag.
            boolean shown = !neoforge || NeoForge.EVENT_BUS.post(new RenderNameTagEvent(player, Component.literal(name))).canRender() != TriState.FALSE;
            System.out.println("nametag " + name + (shown ? " shown" : " hidden"));
        }
    }

    private static void voice(UUID player, String state, String group) {
        ClientManager.STATES.remove(player);
        ClientManager.GROUPS.remove(player);
        if (state.equals("group")) {
            ClientManager.GROUPS.put(player, UUID.nameUUIDFromBytes(group.getBytes(StandardCharsets.UTF_8)));
        } else if (!state.equals("none")) {
            ClientManager.STATES.put(player, state);
        }
    }

    private LocalPlayer localPlayer() {
        if (client.player == null) throw new IllegalArgumentException("Not in a world");
        return client.player;
    }

    /** A player in the client's level, or on the dedicated server. */
    private Player player(String name) {
        List<? extends Player> players = client.level != null ? client.level.players : server.getPlayerList().getPlayers();
        return players.stream().filter(p -> p.getGameProfile().getName().equals(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No player " + name));
    }

    private ServerPlayer serverPlayer(String name) {
        if (server == null) throw new IllegalArgumentException("Not in a world");
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        if (player == null) throw new IllegalArgumentException("No player " + name);
        return player;
    }
}
