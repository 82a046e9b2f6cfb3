// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.util;

/** A value with a name used in block states. */
public interface StringRepresentable {
    String getSerializedName();
}
