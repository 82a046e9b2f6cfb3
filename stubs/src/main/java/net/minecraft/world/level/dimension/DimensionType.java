// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.world.level.dimension;

/** A dimension's settings; the stand-in's overworld has a sky. */
public record DimensionType(boolean hasSkyLight) {
}
