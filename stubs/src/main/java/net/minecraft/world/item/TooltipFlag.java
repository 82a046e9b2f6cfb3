// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.world.item;

/** Whether advanced tooltips are on; the stand-in has only the normal ones. */
public enum TooltipFlag { NORMAL }
