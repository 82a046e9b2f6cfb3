package net.beltarel.gridworks.grid;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A grid block that is a functional machine rather than a conductor: it declares
 * {@link Terminal}s for each voltage class it is wired to.
 */
public interface GridMachineBlock extends GridBlock {
    /**
     * Append this block's terminals for the given face class.
     */
    void terminals(ServerLevel level, BlockPos pos, BlockState state, VoltageClass face, List<Terminal> out);
}
