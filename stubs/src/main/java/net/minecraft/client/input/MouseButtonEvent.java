// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.client.input;

/** A mouse button press at a GUI position; button 0 is the left one. */
public record MouseButtonEvent(double x, double y, int button) {}
