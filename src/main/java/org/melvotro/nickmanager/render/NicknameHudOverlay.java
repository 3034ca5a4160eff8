package org.melvotro.nickmanager.render;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.UUID;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;

import org.melvotro.nickmanager.NicknameManagerClient;
import org.melvotro.nickmanager.api.NicknameManagerEvents;
import org.melvotro.nickmanager.config.NicknameConfig;
import org.melvotro.nickmanager.config.NicknameStyle;

public class NicknameHudOverlay {

    public static void render(GuiGraphics guiGraphics, DeltaTracker tickCounter) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        NicknameConfig config = NicknameManagerClient.getClientConfig();
        if (!config.isEnabled()) return;

        if (!NicknameManagerClient.shouldShowNametag()) return;

        UUID targetUUID = NicknameManagerClient.getTargetPlayerUUID();
        String targetName = NicknameManagerClient.getTargetPlayerName();
        if (targetUUID == null || targetName == null) return;

        // 检查目标玩家是否隐身
        Player targetPlayer = mc.level != null ? mc.level.getPlayerByUUID(targetUUID) : null;
        // A target not found in the loaded level gives null, which skips both the invisibility and
        // pumpkin checks, so the styled name is still drawn.
        if (targetPlayer != null && targetPlayer.isInvisible()) return;

        // 检查目标玩家是否戴南瓜（头盔为雕刻南瓜），戴了则显示原名混淆字体
        boolean hasPumpkin = targetPlayer != null
                && targetPlayer.getItemBySlot(EquipmentSlot.HEAD).is(Items.CARVED_PUMPKIN);

        Component displayText;
        if (hasPumpkin) {
            // 戴南瓜：用混淆字体显示原名
            displayText = Component.literal(targetName)
                    .withStyle(Style.EMPTY.withObfuscated(true));
        } else {
            // 正常渲染
            NicknameStyle style = config.getStyle(targetUUID);
            displayText = style.applyTo(targetName);
        }

        // 触发 API 事件给其他 mod 修改渲染内容
        displayText = NicknameManagerEvents.NAMETAG_RENDER.invoker().onNametagRender(
                targetUUID, targetName, displayText);
        // A listener returning null suppresses the whole label, including the background box and
        // the icon.
        if (displayText == null) return;

        Font font = mc.font;
        int screenWidth = guiGraphics.guiWidth();
        int screenHeight = guiGraphics.guiHeight();

        int textWidth = font.width(displayText);

        // 根据显示模式选择 y 坐标
        int x, y;
        if (config.getDisplayMode() == NicknameConfig.DisplayMode.ON_ENTITY) {
            // y = guiHeight / 2 + 10（屏幕中央偏下）
            x = (screenWidth - textWidth) / 2;
            y = screenHeight / 2 + 10;
        } else {
            // 默认：屏幕底部上方 59px
            x = (screenWidth - textWidth) / 2;
            y = screenHeight - 59;
        }

        // SVC 图标支持：检测玩家 voicechat 状态并在名字后面渲染图标
        ResourceLocation svcIcon = SVCIconHelper.getPlayerVoiceIcon(targetUUID);
        int iconSize = 10; // 图标大小（像素）
        int iconGap = 2;   // 图标与文字间距

        // 如果有图标，文字整体居中需要考虑图标宽度
        int totalWidth = textWidth;
        if (svcIcon != null) {
            // Example: textWidth 40 plus gap 2 plus icon 10 gives totalWidth 52; on a 320-wide
            // screen x becomes (320 - 52) / 2 = 134.
            totalWidth += iconGap + iconSize;
        }
        // 重新计算居中
        if (svcIcon != null) {
            x = (screenWidth - totalWidth) / 2;
        }

        // 背景矩形
        int bgPadH = 4;
        int bgPadV = 2;
        int bgLeft = x - bgPadH;
        int bgTop = y - bgPadV;
        int bgRight = x + totalWidth + bgPadH;
        // Box height uses the taller of text line and icon; with a line height of 9 the icon's 10
        // wins, so bgBottom is y + 12 whether or not an icon is shown.
        int bgBottom = y + Math.max(font.lineHeight, iconSize) + bgPadV;
        int bgColor = 0x80000000;  // 50% 透明黑色

        // 圆角效果：放大矩形 + 切角
        int r = 3;  // 圆角半径
        // 中间横带
        guiGraphics.fill(bgLeft + r, bgTop, bgRight - r, bgBottom, bgColor);
        // 左右竖带
        guiGraphics.fill(bgLeft, bgTop + r, bgLeft + r, bgBottom - r, bgColor);
        // The centre band spans the full height between the inset edges, and the side bands only
        // the middle height, so each r-by-r corner square is still empty at this point.
        guiGraphics.fill(bgRight - r, bgTop + r, bgRight, bgBottom - r, bgColor);
        // 四角填充（近似圆角）
        guiGraphics.fill(bgLeft + 1, bgTop + 1, bgLeft + r, bgTop + r, bgColor);
        // Each corner fill is inset one pixel on its outer sides, so a one-pixel L-shaped strip of
        // the 3x3 corner stays transparent and the box edges look rounded.
        guiGraphics.fill(bgRight - r, bgTop + 1, bgRight - 1, bgTop + r, bgColor);
        guiGraphics.fill(bgLeft + 1, bgBottom - r, bgLeft + r, bgBottom - 1, bgColor);
        guiGraphics.fill(bgRight - r, bgBottom - r, bgRight - 1, bgBottom - 1, bgColor);

        // 渲染文字（带阴影）
        guiGraphics.drawString(font, displayText, x, y, 0xFFFFFFFF, true);

        // 渲染 SVC 图标
        if (svcIcon != null) {
            int iconX = x + textWidth + iconGap;
            // Integer division: with line height 9 and icon 10, (9 - 10) / 2 is 0, so the icon's
            // top lines up with the text's top and it extends one pixel lower.
            int iconY = y + (font.lineHeight - iconSize) / 2;  // 垂直居中对齐文字
            // Resets the shader tint to opaque white so a colour left by earlier drawing does not
            // tint the icon.
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
            // Draws the whole 10x10 texture at 1:1, from UV origin 0,0, with the texture size
            // equal to the drawn size.
            guiGraphics.blit(svcIcon, iconX, iconY, 0.0F, 0.0F, iconSize, iconSize, iconSize, iconSize);
        }
    }
}
