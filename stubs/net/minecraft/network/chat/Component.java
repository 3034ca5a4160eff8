// Stand-in for Minecraft's chat component (not the real game): a text with a style and child components.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    /** The component's own text, without its children. */
    String getContents();

    Style getStyle();

    List<Component> getSiblings();

    /** The whole text, children included, in order. */
    default String getString() {
        StringBuilder text = new StringBuilder(getContents());
        getSiblings().forEach(child -> text.append(child.getString()));
        return text.toString();
    }
}
