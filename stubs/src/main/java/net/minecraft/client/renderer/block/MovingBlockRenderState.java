// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.client.renderer.block;

import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;

/** A block drawn away from the block grid (as pistons move them), with what lights and tints it. */
public class MovingBlockRenderState {
    public BlockPos randomSeedPos = BlockPos.ZERO;
    public BlockPos blockPos = BlockPos.ZERO;
    public BlockState blockState;
    /** The id of the biome it stands in, for tinting. */
    public Identifier biome;
    /** The shade of each face, indexed by Direction ordinal (down, up, north, south, west, east). */
    public float[] cardinalLighting;
    /** Packed light coordinates at a position. */
    public ToIntFunction<BlockPos> lightEngine;
}
