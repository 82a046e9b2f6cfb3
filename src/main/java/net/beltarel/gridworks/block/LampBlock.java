/*
 * Defines a face-mounted lamp whose collision shape follows FACING and whose grid entry exposes
 * every face at the lamp's voltage, whichever way it points. terminals registers one consumer
 * terminal asking for the rated watts, and its callback switches LIT on or off from the power
 * actually delivered. Placement and removal reach the grid through MachineHelper. Placement is
 * skipped when the old state already belonged to this block.
 */
package net.beltarel.gridworks.block;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.beltarel.gridworks.grid.GridEntry;
import net.beltarel.gridworks.grid.GridMachineBlock;
import net.beltarel.gridworks.grid.Terminal;
import net.beltarel.gridworks.grid.VoltageClass;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A lamp that draws its rated power from the grid at its voltage on any face
 * and lights while it is supplied.
 */
public class LampBlock extends Block implements GridMachineBlock {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.FACING;
    /**
     * LIT is written only by the consumer callback in terminals.
     */
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    private final VoltageClass voltage;
    private final double watts;
    private final Map<Direction, VoxelShape> shapes = new EnumMap<>(Direction.class);

    public LampBlock(VoltageClass voltage, double watts, double width, double depth, Properties properties) {
        super(properties);
        this.voltage = voltage;
        this.watts = watts;
        // Centred the same way as ConnectorBlock: width 6 gives pixels 5 to 11, and depth is how
        // far the lamp stands out from its mounting face.
        double lo = 8.0 - width / 2.0;
        double hi = 8.0 + width / 2.0;
        shapes.put(Direction.UP,    box(lo, 0, lo, hi, depth, hi));
        shapes.put(Direction.DOWN,  box(lo, 16 - depth, lo, hi, 16, hi));
        shapes.put(Direction.NORTH, box(lo, lo, 16 - depth, hi, hi, 16));
        shapes.put(Direction.SOUTH, box(lo, lo, 0, hi, hi, depth));
        shapes.put(Direction.EAST,  box(0, lo, lo, depth, hi, hi));
        shapes.put(Direction.WEST,  box(16 - depth, lo, lo, 16, hi, hi));
        // Defaults to DOWN, hanging from a ceiling, and unlit.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.DOWN).setValue(LIT, false));
    }

    public double watts() {
        return watts;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, LIT);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState().setValue(FACING, context.getClickedFace());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shapes.get(state.getValue(FACING));
    }

    @Override
    public GridEntry gridEntry(BlockState state) {
        return GridEntry.machine().allFaces(voltage);
    }

    /** A consumer terminal; the lamp lights once it receives at least 90% of its rated power. */
    @Override
    public void terminals(ServerLevel level, BlockPos pos, BlockState state, VoltageClass voltage, List<Terminal> out) {
        out.add(Terminal.consumer(watts, w -> {
            // The threshold is 90% of the rating, so a 60 W lamp lights at 54 W or more and goes
            // dark below that.
            boolean lit = w >= watts * 0.9;
            // Compared against the state passed to terminals and written only on a change, so a
            // steady supply causes no block updates.
            if (lit != state.getValue(LIT)) {
                level.setBlock(pos, state.setValue(LIT, lit), Block.UPDATE_ALL);
            }
        }));
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // The LIT toggle replaces the state through setBlock, which runs onPlace again with
        // oldState being this same block. The check keeps such state changes from being reported
        // as a new placement.
        if (!oldState.is(this)) MachineHelper.placed(level, pos, state);
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        MachineHelper.removed(level, pos);
        super.affectNeighborsAfterRemoval(state, level, pos, movedByPiston);
    }
}
