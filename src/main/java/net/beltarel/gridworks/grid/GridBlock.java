package net.beltarel.gridworks.grid;

import net.minecraft.world.level.block.state.BlockState;

/**
 * A block that joins the grid; its state determines the {@link GridEntry} it is recorded with.
 */
public interface GridBlock {
    /**
     * Called on placement; the returned entry is passed to GridManager.put for this position.
     */
    GridEntry gridEntry(BlockState state);
}
