// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.world.level.block;

public enum RenderShape { INVISIBLE, MODEL }
