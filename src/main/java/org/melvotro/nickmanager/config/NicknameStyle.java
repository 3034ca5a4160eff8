package org.melvotro.nickmanager.config;

import com.google.gson.JsonObject;

import java.util.Locale;

import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

/**
 * A player's nickname formatting: a colour, five decorations, and a prefix and suffix in MiniMessage
 * text. Mutable, so callers copy a stored style before changing it.
 */
public class NicknameStyle {
    /**
     * The style of every player without an entry. Shared, so it is never changed.
     */
    public static final NicknameStyle DEFAULT = new NicknameStyle();

    /**
     * A named text colour such as "gold", or "#RRGGBB"; null or any other text leaves the name
     * uncoloured.
     */
    private String color = null;
    private boolean bold = false;
    private boolean italic = false;
    private boolean underlined = false;
    private boolean strikethrough = false;
    private boolean obfuscated = false;
    private String prefix = "";
    private String suffix = "";

    public void setColor(String color) {
        this.color = color;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public void setUnderlined(boolean underlined) {
        this.underlined = underlined;
    }

    public void setStrikethrough(boolean strikethrough) {
        this.strikethrough = strikethrough;
    }

    public void setObfuscated(boolean obfuscated) {
        this.obfuscated = obfuscated;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public NicknameStyle copy() {
        return fromJson(toJson());
    }

    /**
     * The prefix, then the name in this style's colour and decorations, then the suffix.
     */
    public Component applyTo(String name) {
        MutableComponent result = Component.literal("");
        if (!prefix.isEmpty()) result.append(parseMiniMessage(prefix));
        result.append(Component.literal(name).withStyle(Style.EMPTY
                .withColor(parseColor(color))
                .withBold(bold)
                .withItalic(italic)
                .withUnderlined(underlined)
                .withStrikethrough(strikethrough)
                .withObfuscated(obfuscated)));
        if (!suffix.isEmpty()) result.append(parseMiniMessage(suffix));
        return result;
    }

    /**
     * Parses MiniMessage text (such as "<gold>[VIP]</gold> ") and carries the result over into
     * Minecraft components: text, colour, decorations and children, in order.
     */
    public static Component parseMiniMessage(String text) {
        return toMinecraft(MiniMessage.miniMessage().deserialize(text));
    }

    private static MutableComponent toMinecraft(net.kyori.adventure.text.Component source) {
        MutableComponent result = Component.literal(source instanceof TextComponent text ? text.content() : "");
        result.withStyle(Style.EMPTY
                .withColor(source.color() == null ? null : TextColor.fromRgb(source.color().value()))
                .withBold(decoration(source, TextDecoration.BOLD))
                .withItalic(decoration(source, TextDecoration.ITALIC))
                .withUnderlined(decoration(source, TextDecoration.UNDERLINED))
                .withStrikethrough(decoration(source, TextDecoration.STRIKETHROUGH))
                .withObfuscated(decoration(source, TextDecoration.OBFUSCATED)));
        for (net.kyori.adventure.text.Component child : source.children()) {
            result.append(toMinecraft(child));
        }
        return result;
    }

    /**
     * Null where MiniMessage left the decoration unset, so it is inherited.
     */
    private static Boolean decoration(net.kyori.adventure.text.Component source, TextDecoration decoration) {
        TextDecoration.State state = source.decoration(decoration);
        return state == TextDecoration.State.NOT_SET ? null : state == TextDecoration.State.TRUE;
    }

    private static TextColor parseColor(String color) {
        if (color == null) return null;
        net.kyori.adventure.text.format.TextColor parsed = color.startsWith("#")
                ? net.kyori.adventure.text.format.TextColor.fromHexString(color)
                : NamedTextColor.NAMES.value(color.toLowerCase(Locale.ROOT));
        return parsed == null ? null : TextColor.fromRgb(parsed.value());
    }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        if (color != null) json.addProperty("color", color);
        json.addProperty("bold", bold);
        json.addProperty("italic", italic);
        json.addProperty("underlined", underlined);
        json.addProperty("strikethrough", strikethrough);
        json.addProperty("obfuscated", obfuscated);
        json.addProperty("prefix", prefix);
        json.addProperty("suffix", suffix);
        return json;
    }

    /**
     * Keys missing from the JSON keep their defaults.
     */
    public static NicknameStyle fromJson(JsonObject json) {
        NicknameStyle style = new NicknameStyle();
        if (json.has("color")) style.color = json.get("color").getAsString();
        if (json.has("bold")) style.bold = json.get("bold").getAsBoolean();
        if (json.has("italic")) style.italic = json.get("italic").getAsBoolean();
        if (json.has("underlined")) style.underlined = json.get("underlined").getAsBoolean();
        if (json.has("strikethrough")) style.strikethrough = json.get("strikethrough").getAsBoolean();
        if (json.has("obfuscated")) style.obfuscated = json.get("obfuscated").getAsBoolean();
        if (json.has("prefix")) style.prefix = json.get("prefix").getAsString();
        if (json.has("suffix")) style.suffix = json.get("suffix").getAsString();
        return style;
    }
}
