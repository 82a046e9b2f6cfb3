/*
 * Defines a plain post with one full-height collision box computed in the constructor. It has no
 * block-state properties and reports nothing to the grid.
 */
package net.beltarel.gridworks.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A full-height post of the given width, centred in the block. */
public class PoleBlock extends Block {
    private final VoxelShape shape;

    public PoleBlock(double width, Properties properties) {
        super(properties);
        double lo = 8.0 - width / 2.0;
        // Width 4 gives lo 6 and a box from pixel 6 to 10 on both horizontal axes, and from 0 to
        // 16 vertically.
        shape = box(lo, 0, lo, 16 - lo, 16, 16 - lo);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shape;
    }
}
