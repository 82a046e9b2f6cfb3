/*
 * Acts as a conductor block with one boolean connection property per side. A side connects when
 * the neighbouring grid block's facing face has the cable's voltage class, or when a device found
 * through the DEVICE lookup accepts that class. All six sides are computed at placement, and each
 * side is recomputed when its neighbour changes. The outline is built from the type's thickness
 * plus one arm per connected side, and is cached per state. New placements and removals are
 * reported to GridHooks.
 */
package net.beltarel.gridworks.block;

import java.util.HashMap;
import java.util.Map;

import net.beltarel.gridworks.api.ElectricDevice;
import net.beltarel.gridworks.api.GridworksApi;
import net.beltarel.gridworks.grid.ConductorType;
import net.beltarel.gridworks.grid.GridBlock;
import net.beltarel.gridworks.grid.GridEntry;
import net.beltarel.gridworks.grid.GridHooks;
import net.beltarel.gridworks.grid.VoltageClass;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.PipeBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A conductor block. It connects on each side to grid blocks or devices of
 * its conductor type's voltage class.
 */
public class CableBlock extends Block implements GridBlock {
    private final ConductorType type;
    /**
     * The shape cache is per instance because the shapes depend on type. Entries fill lazily, one
     * per block state requested.
     */
    private final Map<BlockState, VoxelShape> shapes = new HashMap<>();

    public CableBlock(ConductorType type, BlockBehaviour.Properties properties) {
        super(properties);
        this.type = type;
        BlockState s = stateDefinition.any();
        // The default state starts with all six sides unconnected.
        for (var p : PipeBlock.PROPERTY_BY_DIRECTION.values()) s = s.setValue(p, false);
        registerDefaultState(s);
    }

    public ConductorType type() { return type; }

    /** Cable width in pixels for the given conductor type. */
    public static int thickness(ConductorType type) {
        // Widths are in pixels of a 16-pixel block. Any type not listed gets 5.
        return switch (type) {
            case DC_CABLE -> 2;
            case POWER_CABLE -> 3;
            case DC_HEAVY_CABLE, LV_UNDERGROUND_CABLE -> 4;
            default -> 5;
        };
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(PipeBlock.PROPERTY_BY_DIRECTION.values().toArray(new BooleanProperty[0]));
    }

    @Override
    public GridEntry gridEntry(BlockState state) {
        return GridEntry.cable(type);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // For POWER_CABLE, t = 1.5, so the core spans 6.5 to 9.5 on each axis. An east arm then
        // runs x from 9.5 to 16, with y and z from 6.5 to 9.5.
        return shapes.computeIfAbsent(state, s -> {
            double t = thickness(type) / 2.0;
            double lo = 8 - t, hi = 8 + t;
            VoxelShape shape = Block.box(lo, lo, lo, hi, hi, hi);
            for (Direction d : Direction.values()) {
                if (s.getValue(PipeBlock.PROPERTY_BY_DIRECTION.get(d))) {
                    // On each axis the arm runs from the block edge to the core on the negative
                    // side, and from the core to the edge on the positive side. Axes the direction
                    // doesn't step along keep the core width.
                    double x0 = d.getStepX() < 0 ? 0 : (d.getStepX() > 0 ? hi : lo);
                    double x1 = d.getStepX() < 0 ? lo : (d.getStepX() > 0 ? 16 : hi);
                    double y0 = d.getStepY() < 0 ? 0 : (d.getStepY() > 0 ? hi : lo);
                    double y1 = d.getStepY() < 0 ? lo : (d.getStepY() > 0 ? 16 : hi);
                    double z0 = d.getStepZ() < 0 ? 0 : (d.getStepZ() > 0 ? hi : lo);
                    double z1 = d.getStepZ() < 0 ? lo : (d.getStepZ() > 0 ? 16 : hi);
                    shape = Shapes.or(shape, Block.box(x0, y0, z0, x1, y1, z1));
                }
            }
            return shape;
        });
    }

    private boolean connects(LevelReader level, BlockPos pos, Direction d) {
        BlockPos q = pos.relative(d);
        BlockState n = level.getBlockState(q);
        VoltageClass v = type.voltage();
        // A grid block neighbour decides by the class of its face pointing back here. The device
        // lookup is only tried for non-grid blocks.
        if (n.getBlock() instanceof GridBlock gb) {
            return gb.gridEntry(n).faceClass(d.getOpposite()) == v;
        }
        // The DEVICE lookup needs a Level. When given a reader that is not a Level, the side
        // doesn't connect to a device.
        if (level instanceof Level l) {
            ElectricDevice dev = GridworksApi.DEVICE.find(l, q, d.getOpposite());
            return dev != null && dev.accepts(v);
        }
        return false;
    }

    private BlockState withConnections(LevelReader level, BlockPos pos, BlockState state) {
        for (Direction d : Direction.values()) {
            state = state.setValue(PipeBlock.PROPERTY_BY_DIRECTION.get(d), connects(level, pos, d));
        }
        return state;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return withConnections(context.getLevel(), context.getClickedPos(), defaultBlockState());
    }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos, Direction direction, BlockPos neighbourPos, BlockState neighbourState, RandomSource random) {
        // Only the side toward the changed neighbour is recomputed. The other five keep their
        // values.
        return state.setValue(PipeBlock.PROPERTY_BY_DIRECTION.get(direction), connects(level, pos, direction));
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // Skipped when the old state is this same block, so updates that only change connections
        // don't report a new placement.
        if (!oldState.is(this)) GridHooks.placed(level, pos, state);
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        // The removal is reported to GridHooks before super updates the neighbours.
        GridHooks.removed(level, pos);
        super.affectNeighborsAfterRemoval(state, level, pos, movedByPiston);
    }
}
