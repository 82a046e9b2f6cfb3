// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;

/** Schedules block ticks. */
public interface ScheduledTickAccess {
    void scheduleTick(BlockPos pos, Block block, int delay);
}
