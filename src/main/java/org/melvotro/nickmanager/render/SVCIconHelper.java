/*
 * Picks a voice chat status icon for a player by calling the voicechat mod's client classes
 * through reflection, so that mod is not needed at compile time. initReflection resolves every
 * needed method once and sets svcAvailable only if all lookups succeed. getPlayerVoiceIcon calls
 * it first and returns null when the mod is absent, lookups failed, the level or player is
 * missing, or any reflective call throws. The returned location points at the voicechat mod's own
 * textures and is drawn by the HUD overlay.
 */
package org.melvotro.nickmanager.render;

import dev.architectury.platform.Platform;

import java.lang.reflect.Method;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.melvotro.nickmanager.NicknameManager;

/**
 * SimpleVoiceChat mod 的 voicechat 状态感知与图标支持辅助类。
 *
 * 通过反射调用避免硬依赖。在 SVC 不存在时所有方法静默返回无图标。
 */
public class SVCIconHelper {

    /**
     * Serves both as the mod id checked at runtime and as the namespace of the icon textures
     * below.
     */
    private static final String VOICECHAT_MOD_ID = "voicechat";

    // voicechat 图标 resource locations（使用 voicechat 原生图标）
    private static final ResourceLocation SPEAKER_ICON = ResourceLocation.fromNamespaceAndPath(VOICECHAT_MOD_ID, "textures/icons/speaker.png");
    private static final ResourceLocation WHISPER_SPEAKER_ICON = ResourceLocation.fromNamespaceAndPath(VOICECHAT_MOD_ID, "textures/icons/speaker_whisper.png");
    private static final ResourceLocation SPEAKER_OFF_ICON = ResourceLocation.fromNamespaceAndPath(VOICECHAT_MOD_ID, "textures/icons/speaker_off.png");
    private static final ResourceLocation DISCONNECT_ICON = ResourceLocation.fromNamespaceAndPath(VOICECHAT_MOD_ID, "textures/icons/disconnected.png");
    private static final ResourceLocation GROUP_ICON = ResourceLocation.fromNamespaceAndPath(VOICECHAT_MOD_ID, "textures/icons/group.png");

    // 反射缓存
    private static boolean svcAvailable = false;
    /**
     * Set before any lookup, so an absent mod or a failed lookup is never retried for the life of
     * the process.
     */
    private static boolean svcChecked = false;
    /**
     * These handles may be left partly assigned after a failed lookup; they are only invoked while
     * svcAvailable is true.
     */
    private static Method getPlayerStateManagerMethod;
    private static Method getClientMethod;
    private static Method isPlayerDisconnectedMethod;
    private static Method isPlayerDisabledMethod;
    private static Method getGroupPlayerMethod;
    private static Method getGroupIDMethod;
    private static Method getTalkCacheMethod;
    private static Method isTalkingMethod;
    private static Method isWhisperingMethod;

    private static void initReflection() {
        if (svcChecked) return;
        svcChecked = true;

        if (!Platform.isModLoaded(VOICECHAT_MOD_ID)) {
            NicknameManager.LOGGER.info("[NicknameManager] SimpleVoiceChat not found, SVC compat disabled");
            return;
        }

        try {
            // 缓存反射方法引用
            Class<?> clientManagerClz = Class.forName("de.maxhenkel.voicechat.voice.client.ClientManager");
            // Both are later invoked with a null receiver, so they must be static; otherwise
            // invoke throws and the icon check returns null.
            getPlayerStateManagerMethod = clientManagerClz.getMethod("getPlayerStateManager");
            getClientMethod = clientManagerClz.getMethod("getClient");

            Class<?> stateManagerClz = Class.forName("de.maxhenkel.voicechat.voice.client.ClientPlayerStateManager");
            isPlayerDisconnectedMethod = stateManagerClz.getMethod("isPlayerDisconnected", UUID.class);
            isPlayerDisabledMethod = stateManagerClz.getMethod("isPlayerDisabled", UUID.class);
            // getGroup takes a Player, while the disconnected and disabled checks take a UUID,
            // matching how each is invoked below.
            getGroupPlayerMethod = stateManagerClz.getMethod("getGroup", Player.class);
            getGroupIDMethod = stateManagerClz.getMethod("getGroupID");

            Class<?> clientVoicechatClz = Class.forName("de.maxhenkel.voicechat.voice.client.ClientVoicechat");
            getTalkCacheMethod = clientVoicechatClz.getMethod("getTalkCache");

            Class<?> talkCacheClz = Class.forName("de.maxhenkel.voicechat.voice.client.TalkCache");
            isTalkingMethod = talkCacheClz.getMethod("isTalking", Entity.class);
            isWhisperingMethod = talkCacheClz.getMethod("isWhispering", Entity.class);

            svcAvailable = true;
            NicknameManager.LOGGER.info("[NicknameManager] SimpleVoiceChat detected, SVC compat enabled!");
        } catch (Exception e) {
            NicknameManager.LOGGER.warn("[NicknameManager] Failed to init SVC reflection: {}", e.toString());
            svcAvailable = false;
        }
    }

    /**
     * 获取目标玩家的 SVC 状态图标。
     *
     * 优先级：
     *   1. WHISPER_SPEAKER — 该玩家正在密语
     *   2. SPEAKER — 该玩家正在说话
     *   3. DISCONNECT — 该玩家未连接语音
     *   4. GROUP — 玩家在客户端的不同群组中
     *   5. SPEAKER_OFF — 该玩家已被禁言
     *   6. null — 无特殊状态
     *
     * @param playerUUID 目标玩家 UUID
     * @return 图标 resource location，无特殊状态返回 null
     */
    public static ResourceLocation getPlayerVoiceIcon(UUID playerUUID) {
        initReflection();
        if (!svcAvailable) return null;

        try {
            Minecraft mc = Minecraft.getInstance();
            if (mc.level == null) return null;

            Player targetPlayer = mc.level.getPlayerByUUID(playerUUID);
            if (targetPlayer == null) return null;

            Object stateManager = getPlayerStateManagerMethod.invoke(null);
            Object client = getClientMethod.invoke(null);

            // 1. 检查密语和说话状态（从 TalkCache）
            if (client != null) {
                // Talk state needs both the client and its talk cache; if either is null the
                // speaking checks are skipped and the status falls through to the state manager.
                Object talkCache = getTalkCacheMethod.invoke(client);
                if (talkCache != null) {
                    // Whispering is checked before talking, so a player reported as both gets the
                    // whisper icon; a null result would fail unboxing and end in the catch.
                    boolean whispering = (Boolean) isWhisperingMethod.invoke(talkCache, targetPlayer);
                    if (whispering) return WHISPER_SPEAKER_ICON;

                    boolean talking = (Boolean) isTalkingMethod.invoke(talkCache, targetPlayer);
                    if (talking) return SPEAKER_ICON;
                }
            }

            // Without a state manager none of the remaining statuses can be read, so there is no
            // icon.
            if (stateManager == null) return null;

            // 2. 检查断连状态
            boolean disconnected = (Boolean) isPlayerDisconnectedMethod.invoke(stateManager, playerUUID);
            if (disconnected) return DISCONNECT_ICON;

            // 3. 检查群组状态（不同群组的玩家显示群组图标）
            UUID groupId = (UUID) getGroupPlayerMethod.invoke(stateManager, targetPlayer);
            UUID myGroupId = (UUID) getGroupIDMethod.invoke(stateManager);
            // A player with no group never gets the group icon; if the local client has no group,
            // myGroupId is null, so every grouped player differs and gets it.
            if (groupId != null && !groupId.equals(myGroupId)) {
                return GROUP_ICON;
            }

            // 4. 检查禁言状态
            boolean disabled = (Boolean) isPlayerDisabledMethod.invoke(stateManager, playerUUID);
            // Muted ranks last, so a disconnected or other-group player shows that icon instead.
            if (disabled) return SPEAKER_OFF_ICON;

            return null;
        } catch (Exception e) {
            // Any failure is logged at debug level and treated as no status; this runs from each
            // HUD render, so a lasting failure repeats every frame.
            NicknameManager.LOGGER.debug("[NicknameManager] SVC icon check failed: {}", e.toString());
            return null;
        }
    }
}
