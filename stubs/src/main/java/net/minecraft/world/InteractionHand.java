// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }
