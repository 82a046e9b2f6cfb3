// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/** A plain fixed-width font: every character is 6 GUI pixels wide, a line 9 high. */
public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        return CHAR_WIDTH * text.codePointCount(0, text.length());
    }

    public int width(Component text) {
        return width(text.getString());
    }
}
