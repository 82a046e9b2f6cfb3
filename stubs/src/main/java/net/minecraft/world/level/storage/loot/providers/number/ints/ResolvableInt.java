// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.world.level.storage.loot.providers.number.ints;

/** A whole number that may be fixed or worked out later. */
public interface ResolvableInt {
    record Constant(int value) implements ResolvableInt {
    }
}
