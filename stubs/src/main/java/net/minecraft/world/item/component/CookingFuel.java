// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.world.item.component;

import net.minecraft.world.level.storage.loot.providers.number.ints.ResolvableInt;

/** How long an item burns, in ticks. */
public record CookingFuel(ResolvableInt burnTime) {
}
