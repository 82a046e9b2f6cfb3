// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.core;

/** A reference to a registered value. */
public record Holder<T>(T value) {
}
