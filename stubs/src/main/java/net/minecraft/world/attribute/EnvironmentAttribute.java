// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.world.attribute;

/** A value of the environment at a position. */
public record EnvironmentAttribute<T>(String name) {
}
