// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/** Where the player's use hit a block. */
public record BlockHitResult(Vec3 getLocation, Direction getDirection, BlockPos getBlockPos) {
}
