// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

/** Reads a level. */
public interface LevelReader extends BlockGetter {
    boolean isLoaded(BlockPos pos);
}
