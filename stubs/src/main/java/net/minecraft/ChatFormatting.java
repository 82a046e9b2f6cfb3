// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft;

/** Text colours; the stand-in prints plain text, so only the names matter. */
public enum ChatFormatting {
    GRAY, DARK_GRAY, AQUA, RED, GREEN, GOLD
}
