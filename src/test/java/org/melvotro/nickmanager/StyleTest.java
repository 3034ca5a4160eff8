/*
 * Checks NicknameStyle by building a style, applying it to the name "Steve" and inspecting the
 * chat component that comes back. The colour tests read the style of one part, while the prefix
 * and suffix tests search the whole tree, merging each parent's style on the way down. The JSON
 * tests compare serialised text rather than objects, and the last part checks that changing a copy
 * leaves the original alone.
 */
package org.melvotro.nickmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.google.gson.JsonObject;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

import org.junit.jupiter.api.Test;
import org.melvotro.nickmanager.config.NicknameStyle;

/** NicknameStyle: colours, MiniMessage prefix and suffix, JSON and copies. */
class StyleTest {
    private static Style nameStyle(String color) {
        NicknameStyle style = new NicknameStyle();
        style.setColor(color);
        // Reads only the first sibling's own style, without merging the root's, so these checks
        // pass only if applyTo puts the colour on that sibling.
        return style.applyTo("Steve").getSiblings().get(0).getStyle();
    }

    /** The style that the first part with this text is drawn in, its parents' styles included. */
    private static Style styleOf(Component component, String text, Style parent) {
        // Merging with the parent first gives the style the part is actually drawn in, for example
        // bold from an outer part plus this part's own colour.
        Style style = component.getStyle().applyTo(parent);
        // The search is depth-first, checking a node before its siblings, so the first match in
        // that order wins; null means no part has exactly this text.
        if (component.getContents().equals(text)) return style;
        for (Component child : component.getSiblings()) {
            Style found = styleOf(child, text, style);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    void colourIsANamedColourOrHexAndAnythingElseLeavesTheNameUncoloured() {
        assertEquals(0x00AAAA, nameStyle("dark_aqua").color().value());
        assertEquals(0xFFAA00, nameStyle("GOLD").color().value());
        assertEquals(0x12AB34, nameStyle("#12ab34").color().value());
        // Neither is an error: "sparkly" is no named colour and G is no hex digit, so both leave
        // the colour unset.
        assertNull(nameStyle("sparkly").color());
        assertNull(nameStyle("#12345G").color());
    }

    @Test
    void prefixAndSuffixAreMiniMessageAroundTheName() {
        NicknameStyle style = new NicknameStyle();
        style.setPrefix("<gold><bold>[VIP]</bold> ");
        style.setSuffix("<gray>*");
        Component text = style.applyTo("Steve");
        assertEquals("[VIP] Steve*", text.getString());
        // An exact match on "[VIP]" needs the bold part to end before the space, as </bold> does,
        // while the unclosed <gold> still colours it.
        assertEquals(Style.EMPTY.withColor(TextColor.fromRgb(0xFFAA00)).withBold(true), styleOf(text, "[VIP]", Style.EMPTY));
        assertEquals(Style.EMPTY.withColor(TextColor.fromRgb(0xAAAAAA)), styleOf(text, "*", Style.EMPTY));
        assertEquals("Steve", NicknameStyle.DEFAULT.applyTo("Steve").getString());
    }

    @Test
    void jsonKeepsEveryFieldAndCopiesAreIndependent() {
        NicknameStyle style = new NicknameStyle();
        style.setColor("red");
        style.setBold(true);
        style.setItalic(true);
        style.setUnderlined(true);
        style.setStrikethrough(true);
        style.setObfuscated(true);
        style.setPrefix("<red>[");
        style.setSuffix("]");
        // Serialising the parsed copy must give the same JSON again, so every field set above
        // survives the round trip.
        assertEquals(style.toJson(), NicknameStyle.fromJson(style.toJson()).toJson());
        // An empty object must fall back to the defaults for every missing field.
        assertEquals(new NicknameStyle().toJson(), NicknameStyle.fromJson(new JsonObject()).toJson());

        NicknameStyle copy = style.copy();
        copy.setBold(false);
        copy.setColor("blue");
        // The copy was changed after copy(), so the original must still hold bold and red.
        assertEquals(true, style.toJson().get("bold").getAsBoolean());
        assertEquals("red", style.toJson().get("color").getAsString());
    }
}
