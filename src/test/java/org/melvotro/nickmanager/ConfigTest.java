/*
 * Exercises NicknameConfig directly against a config file in a temporary game directory, and the
 * sync payload's codec on a bare buffer, with no running game. edited() differs from the defaults
 * in several values, so round trips and partial loads show where each value comes from.
 */
package org.melvotro.nickmanager;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParseException;

import dev.architectury.platform.Platform;
import dev.architectury.utils.Env;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.melvotro.nickmanager.config.NicknameConfig;
import org.melvotro.nickmanager.config.NicknameStyle;
import org.melvotro.nickmanager.network.ConfigSyncPayload;

/** The config file, its bytes on the wire, and the sync payload's size limit. */
class ConfigTest {
    private static final UUID STEVE = UUID.fromString("00000000-0000-0000-0000-00000000002a");
    private static Path file;

    @BeforeAll
    static void gameDir() throws Exception {
        Path dir = Play.gameDir();
        // Registers the temporary directory with Platform as a server environment before any
        // config is loaded or saved.
        Platform.setUp(Env.SERVER, dir, Set.of());
        file = dir.resolve("config/nickname-manager.json");
    }

    /**
     * Each call builds a new instance, so two edited() results are compared by content, never by
     * identity.
     */
    private static NicknameConfig edited() {
        NicknameConfig config = new NicknameConfig();
        NicknameStyle style = new NicknameStyle();
        style.setColor("red");
        config.setEnabled(false);
        config.setTriggerMode(NicknameConfig.TriggerMode.RIGHT_CLICK);
        config.setLookAtDistance(9);
        config.addExcluded(STEVE);
        config.setStyle(STEVE, style);
        return config;
    }

    @Test
    void saveThenLoadKeepsEveryValueAbsentKeysKeepTheirsAndListsAreReplaced() throws Exception {
        NicknameConfig config = edited();
        config.save();
        NicknameConfig loaded = new NicknameConfig();
        loaded.load();
        // Comparing the serialized bytes checks every field at once.
        assertArrayEquals(config.toBytes(), loaded.toBytes());

        // The file holds only lookAtDistance. The left-out scalars keep what the instance held,
        // while the excluded set and the style map come out empty.
        Files.writeString(file, "{\"lookAtDistance\": 3.0}");
        loaded.load();
        assertEquals(3.0, loaded.getLookAtDistance());
        assertEquals(NicknameConfig.TriggerMode.RIGHT_CLICK, loaded.getTriggerMode());
        assertEquals(false, loaded.isEnabled());
        assertTrue(loaded.getExcludedPlayers().isEmpty() && loaded.getNicknameStyles().isEmpty());
    }

    @Test
    void missingFileIsWrittenFromTheCurrentValues() throws Exception {
        // With no file present, load keeps the in-memory values and writes them out.
        Files.deleteIfExists(file);
        NicknameConfig config = edited();
        config.load();
        assertTrue(Files.readString(file).contains("\"triggerMode\": \"RIGHT_CLICK\""));
    }

    @Test
    void bytesRoundTripSkipBadUuidsAndEnumNamesAndThrowOnMalformedJson() {
        NicknameConfig received = new NicknameConfig();
        received.fromBytes(edited().toBytes());
        assertArrayEquals(edited().toBytes(), received.toBytes());

        // "SIDEWAYS" is no display mode and "nobody" is no UUID. The bad entries are skipped in
        // both the list and the map, while the valid STEVE entries are kept.
        received.fromBytes(("{\"displayMode\": \"SIDEWAYS\", \"excludedPlayers\": [\"nobody\", \"" + STEVE + "\"],"
                + " \"nicknameStyles\": {\"nobody\": {}, \"" + STEVE + "\": {\"bold\": true}}}").getBytes(StandardCharsets.UTF_8));
        assertEquals(NicknameConfig.DisplayMode.ON_ENTITY, received.getDisplayMode());
        assertEquals(Set.of(STEVE), received.getExcludedPlayers());
        assertEquals(Set.of(STEVE), received.getNicknameStyles().keySet());
        // Truncated JSON throws instead of being skipped.
        assertThrows(JsonParseException.class, () -> received.fromBytes("{\"enabled\": ".getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void syncPayloadRefusesABodyOver65536Bytes() {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        // One buffer carries both payloads in turn. The first decode reads the 65536-byte body and
        // leaves the 65537-byte one for the second decode, which must refuse it even though
        // encoding succeeded.
        ConfigSyncPayload.STREAM_CODEC.encode(buf, new ConfigSyncPayload(new byte[65536]));
        assertEquals(65536, ConfigSyncPayload.STREAM_CODEC.decode(buf).configData().length);
        ConfigSyncPayload.STREAM_CODEC.encode(buf, new ConfigSyncPayload(new byte[65537]));
        assertThrows(IllegalArgumentException.class, () -> ConfigSyncPayload.STREAM_CODEC.decode(buf));
    }
}
