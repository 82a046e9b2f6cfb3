/*
 * Forwards block placement and removal to the shared grid manager, and does nothing while no
 * manager exists.
 */
package net.beltarel.gridworks.grid;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Entry points for grid block placement and removal; both forward to {@link GridManager}.
 */
public final class GridHooks {
    private GridHooks() {}

    public static void placed(Level level, BlockPos pos, BlockState state) {
        GridManager m = GridManager.get();
        // Only server-side placements of blocks implementing GridBlock are recorded, with the
        // entry chosen from the block's state.
        if (m != null && level instanceof ServerLevel sl && state.getBlock() instanceof GridBlock gb) {
            m.put(sl, pos, gb.gridEntry(state));
        }
    }

    public static void removed(ServerLevel level, BlockPos pos) {
        GridManager m = GridManager.get();
        if (m != null) {
            m.remove(level, pos);
        }
    }
}
