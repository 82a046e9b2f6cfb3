/*
 * Forwards placement and removal of machine blocks to GridHooks, passing every argument through
 * unchanged. The private constructor keeps the class from being instantiated.
 */
package net.beltarel.gridworks.block;

import net.beltarel.gridworks.grid.GridHooks;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

final class MachineHelper {
    private MachineHelper() {
    }

    static void placed(Level level, BlockPos pos, BlockState state) {
        GridHooks.placed(level, pos, state);
    }

    static void removed(ServerLevel level, BlockPos pos) {
        GridHooks.removed(level, pos);
    }
}
