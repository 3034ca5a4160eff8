/*
 * Holds the nickname settings: a few scalar options, a set of excluded player UUIDs and a map of
 * per-player styles. save writes one JSON shape to a file in the platform config folder and load
 * reads it back. toBytes and fromBytes produce and consume the same shape as UTF-8 bytes. Both
 * readers keep the current value of any scalar key that is absent or whose enum name is unknown,
 * but always replace the exclusion set and the style map. copyFrom overwrites every field in place
 * from another instance.
 */
package org.melvotro.nickmanager.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.architectury.platform.Platform;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.melvotro.nickmanager.NicknameManager;

public class NicknameConfig {
    
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved once during class initialization, so the platform config folder must be available
     * before this class is first touched.
     */
    private static final Path CONFIG_PATH = Platform.getConfigFolder().resolve("nickname-manager.json");
    
    public enum DisplayMode {
        ON_ENTITY, 
        ACTIONBAR   
    }
    
    public enum TriggerMode {
        LOOK_AT,     
        RIGHT_CLICK  
    }
    
    private boolean enabled = true;
    private DisplayMode displayMode = DisplayMode.ON_ENTITY;
    private TriggerMode triggerMode = TriggerMode.LOOK_AT;
    private double lookAtDistance = 5.0;
    private boolean simpleVoiceChatCompat = true; 
    
    /**
     * Concurrent collections let other threads add or remove entries while save or toBytes
     * iterates them, without a ConcurrentModificationException.
     */
    private final Set<UUID> excludedPlayers = ConcurrentHashMap.newKeySet();
    private final Map<UUID, NicknameStyle> nicknameStyles = new ConcurrentHashMap<>();
    
    public boolean isEnabled() {
        return enabled;
    }
    
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
    public DisplayMode getDisplayMode() {
        return displayMode;
    }
    
    public void setDisplayMode(DisplayMode mode) {
        this.displayMode = mode;
    }
    
    public TriggerMode getTriggerMode() {
        return triggerMode;
    }
    
    public void setTriggerMode(TriggerMode mode) {
        this.triggerMode = mode;
    }
    
    public double getLookAtDistance() {
        return lookAtDistance;
    }
    
    public void setLookAtDistance(double distance) {
        this.lookAtDistance = distance;
    }
    
    public boolean isSimpleVoiceChatCompat() {
        return simpleVoiceChatCompat;
    }
    
    public void setSimpleVoiceChatCompat(boolean compat) {
        this.simpleVoiceChatCompat = compat;
    }
    
    /**
     * Returns the live set rather than a copy, so changes made through it are picked up by the
     * next save or toBytes.
     */
    public Set<UUID> getExcludedPlayers() {
        return excludedPlayers;
    }
    
    public boolean isExcluded(UUID playerUuid) {
        return excludedPlayers.contains(playerUuid);
    }
    
    public void addExcluded(UUID playerUuid) {
        excludedPlayers.add(playerUuid);
    }
    
    public void removeExcluded(UUID playerUuid) {
        excludedPlayers.remove(playerUuid);
    }
    
    public Map<UUID, NicknameStyle> getNicknameStyles() {
        return nicknameStyles;
    }
    
    /**
     * A player with no entry gets NicknameStyle.DEFAULT, and the map itself is left unchanged.
     */
    public NicknameStyle getStyle(UUID playerUuid) {
        return nicknameStyles.getOrDefault(playerUuid, NicknameStyle.DEFAULT);
    }
    
    /**
     * A null key or style throws NullPointerException, because ConcurrentHashMap rejects nulls.
     */
    public void setStyle(UUID playerUuid, NicknameStyle style) {
        nicknameStyles.put(playerUuid, style);
    }
    
    public void removeStyle(UUID playerUuid) {
        nicknameStyles.remove(playerUuid);
    }
    
    /**
     * The collections are cleared and refilled rather than reassigned, so sets and maps already
     * returned by the getters stay live. The style objects are the same references held by other.
     */
    public void copyFrom(NicknameConfig other) {
        this.enabled = other.enabled;
        this.displayMode = other.displayMode;
        this.triggerMode = other.triggerMode;
        this.lookAtDistance = other.lookAtDistance;
        this.simpleVoiceChatCompat = other.simpleVoiceChatCompat;
        this.excludedPlayers.clear();
        this.excludedPlayers.addAll(other.excludedPlayers);
        this.nicknameStyles.clear();
        this.nicknameStyles.putAll(other.nicknameStyles);
    }
    
    /**
     * The whole JSON tree is built before the file is opened, so an exception while building
     * leaves the old file untouched. An IOException is logged and not rethrown, so callers cannot
     * tell that a save failed.
     */
    public void save() {
        try {
            JsonObject root = new JsonObject();
            root.addProperty("enabled", enabled);
            root.addProperty("displayMode", displayMode.name());
            root.addProperty("triggerMode", triggerMode.name());
            root.addProperty("lookAtDistance", lookAtDistance);
            root.addProperty("simpleVoiceChatCompat", simpleVoiceChatCompat);
            
            JsonArray excluded = new JsonArray();
            for (UUID uuid : excludedPlayers) {
                excluded.add(uuid.toString());
            }
            root.add("excludedPlayers", excluded);
            
            JsonObject styles = new JsonObject();
            for (var entry : nicknameStyles.entrySet()) {
                styles.add(entry.getKey().toString(), entry.getValue().toJson());
            }
            root.add("nicknameStyles", styles);
            
            // Needed on a first run when the config folder does not exist yet; it does nothing if
            // the folder is already there.
            Files.createDirectories(CONFIG_PATH.getParent());
            // newOutputStream with no options creates the file or truncates it, so the previous
            // contents are fully replaced.
            try (Writer writer = new OutputStreamWriter(Files.newOutputStream(CONFIG_PATH), StandardCharsets.UTF_8)) {
                GSON.toJson(root, writer);
            }
            
            NicknameManager.LOGGER.info("Config saved to {}", CONFIG_PATH);
        } catch (IOException e) {
            NicknameManager.LOGGER.error("Failed to save config", e);
        }
    }
    
    /**
     * With no file present, the current in-memory values are written out, so on a first run the
     * defaults become the file. On a read or parse error the exception is logged, and any field
     * assigned before the failure keeps its new value.
     */
    public void load() {
        if (!Files.exists(CONFIG_PATH)) {
            NicknameManager.LOGGER.info("No config file found, using defaults");
            save();
            return;
        }
        
        try (Reader reader = new InputStreamReader(Files.newInputStream(CONFIG_PATH), StandardCharsets.UTF_8)) {
            // If the top-level JSON value is not an object, this throws, and the outer catch logs
            // it.
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            
            if (root.has("enabled")) {
                enabled = root.get("enabled").getAsBoolean();
            }
            
            if (root.has("displayMode")) {
                try {
                    // An unknown name, such as "HOVER", makes valueOf throw
                    // IllegalArgumentException. That is swallowed, so the previous mode stays.
                    displayMode = DisplayMode.valueOf(root.get("displayMode").getAsString());
                } catch (IllegalArgumentException ignored) {}
            }
            
            if (root.has("triggerMode")) {
                try {
                    triggerMode = TriggerMode.valueOf(root.get("triggerMode").getAsString());
                } catch (IllegalArgumentException ignored) {}
            }
            
            if (root.has("lookAtDistance")) {
                lookAtDistance = root.get("lookAtDistance").getAsDouble();
            }
            
            if (root.has("simpleVoiceChatCompat")) {
                simpleVoiceChatCompat = root.get("simpleVoiceChatCompat").getAsBoolean();
            }
            
            // The set is cleared even when the key is absent, so a file without excludedPlayers
            // empties it. A malformed UUID string skips only that one element.
            excludedPlayers.clear();
            if (root.has("excludedPlayers")) {
                for (JsonElement el : root.getAsJsonArray("excludedPlayers")) {
                    try {
                        excludedPlayers.add(UUID.fromString(el.getAsString()));
                    } catch (IllegalArgumentException ignored) {}
                }
            }
            
            nicknameStyles.clear();
            if (root.has("nicknameStyles")) {
                JsonObject styles = root.getAsJsonObject("nicknameStyles");
                // The catch is for Exception, so a bad UUID key, a non-object value or any failure
                // inside NicknameStyle.fromJson drops only that entry.
                for (Map.Entry<String, JsonElement> entry : styles.entrySet()) {
                    try {
                        UUID uuid = UUID.fromString(entry.getKey());
                        NicknameStyle style = NicknameStyle.fromJson(entry.getValue().getAsJsonObject());
                        nicknameStyles.put(uuid, style);
                    } catch (Exception ignored) {}
                }
            }
            
            NicknameManager.LOGGER.info("Config loaded from {}", CONFIG_PATH);
        } catch (Exception e) {
            NicknameManager.LOGGER.error("Failed to load config", e);
        }
    }
    
    /**
     * Builds the same pretty-printed JSON as save, but returns it as UTF-8 bytes in memory without
     * touching the file.
     */
    public byte[] toBytes() {
        JsonObject root = new JsonObject();
        root.addProperty("enabled", enabled);
        root.addProperty("displayMode", displayMode.name());
        root.addProperty("triggerMode", triggerMode.name());
        root.addProperty("lookAtDistance", lookAtDistance);
        root.addProperty("simpleVoiceChatCompat", simpleVoiceChatCompat);
        
        JsonArray excluded = new JsonArray();
        for (UUID uuid : excludedPlayers) {
            excluded.add(uuid.toString());
        }
        root.add("excludedPlayers", excluded);
        
        JsonObject styles = new JsonObject();
        for (var entry : nicknameStyles.entrySet()) {
            styles.add(entry.getKey().toString(), entry.getValue().toJson());
        }
        root.add("nicknameStyles", styles);
        
        return GSON.toJson(root).getBytes(StandardCharsets.UTF_8);
    }
    
    /**
     * Applies the same per-key rules as load. A malformed payload or a non-object root is not
     * caught here and propagates to the caller.
     */
    public void fromBytes(byte[] bytes) {
        String json = new String(bytes, StandardCharsets.UTF_8);
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        
        if (root.has("enabled")) {
            enabled = root.get("enabled").getAsBoolean();
        }
        
        if (root.has("displayMode")) {
            try {
                displayMode = DisplayMode.valueOf(root.get("displayMode").getAsString());
            } catch (IllegalArgumentException ignored) {}
        }
        
        if (root.has("triggerMode")) {
            try {
                triggerMode = TriggerMode.valueOf(root.get("triggerMode").getAsString());
            } catch (IllegalArgumentException ignored) {}
        }
        
        if (root.has("lookAtDistance")) {
            lookAtDistance = root.get("lookAtDistance").getAsDouble();
        }
        
        if (root.has("simpleVoiceChatCompat")) {
            simpleVoiceChatCompat = root.get("simpleVoiceChatCompat").getAsBoolean();
        }
        
        excludedPlayers.clear();
        if (root.has("excludedPlayers")) {
            for (JsonElement el : root.getAsJsonArray("excludedPlayers")) {
                try {
                    excludedPlayers.add(UUID.fromString(el.getAsString()));
                } catch (IllegalArgumentException ignored) {}
            }
        }
        
        nicknameStyles.clear();
        if (root.has("nicknameStyles")) {
            JsonObject styles = root.getAsJsonObject("nicknameStyles");
            for (Map.Entry<String, JsonElement> entry : styles.entrySet()) {
                try {
                    UUID uuid = UUID.fromString(entry.getKey());
                    NicknameStyle style = NicknameStyle.fromJson(entry.getValue().getAsJsonObject());
                    nicknameStyles.put(uuid, style);
                } catch (Exception ignored) {}
            }
        }
    }
}
