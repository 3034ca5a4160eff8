// Stand-in for Architectury (not the real library): the side, game directory and loaded mods that the host set up.
package dev.architectury.platform;

import dev.architectury.utils.Env;

import java.nio.file.Path;
import java.util.Set;

public final class Platform {
    private static Env environment = Env.CLIENT;
    private static Path gameFolder = Path.of("run");
    private static Set<String> loadedMods = Set.of();

    /** Called by the host before any mod class loads. */
    public static void setUp(Env env, Path gameDir, Set<String> mods) {
        environment = env;
        gameFolder = gameDir;
        loadedMods = mods;
    }

    public static Env getEnvironment() {
        return environment;
    }

    public static Path getConfigFolder() {
        return gameFolder.resolve("config");
    }

    public static boolean isModLoaded(String id) {
        return loadedMods.contains(id);
    }
}
