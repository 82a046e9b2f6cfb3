// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Drops items into the world. */
public final class Containers {
    private Containers() {}

    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        // Drops the stack whole; Minecraft splits it into randomly placed pieces.
        if (!stack.isEmpty()) level.dropItem(x, y, z, stack.copy());
    }
}
