/*
 * Defines a wire connector block that takes its FACING from the clicked face and gives the grid a
 * connector entry on the opposite face, toward the block it is mounted on. Collision shapes for
 * all six facings are built once in the constructor from the width and height. attachPoint gives
 * the point wires hang from. Placement and removal are reported to GridHooks, and on removal one
 * coil is dropped per wire that GridManager lists at the position. Voltage and conductor type are
 * fixed per block instance and carried into its codec.
 */
package net.beltarel.gridworks.block;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import com.mojang.serialization.MapCodec;

import net.beltarel.gridworks.block.entity.ConnectorBlockEntity;
import net.beltarel.gridworks.grid.ConductorType;
import net.beltarel.gridworks.grid.GridBlock;
import net.beltarel.gridworks.grid.GridEntry;
import net.beltarel.gridworks.grid.GridHooks;
import net.beltarel.gridworks.grid.GridManager;
import net.beltarel.gridworks.grid.VoltageClass;
import net.beltarel.gridworks.grid.Wire;
import net.beltarel.gridworks.registry.ModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/** Wire connector mounted on a block face; its grid entry faces the block it sits on. */
public class ConnectorBlock extends BaseEntityBlock implements GridBlock {
    /**
     * FACING is the face the connector points out of; one placed on the top of a block gets UP.
     */
    public static final EnumProperty<Direction> FACING = BlockStateProperties.FACING;

    private final VoltageClass voltage;
    private final ConductorType line;
    /**
     * Per-instance codec that rebuilds the block with this instance's voltage, conductor type,
     * width and height, since simpleCodec only supplies the Properties.
     */
    private final MapCodec<ConnectorBlock> codec;
    /**
     * Shape for each FACING value, in block pixels from 0 to 16; getShape only looks it up.
     */
    private final Map<Direction, VoxelShape> shapes = new EnumMap<>(Direction.class);

    public ConnectorBlock(VoltageClass voltage, ConductorType line, int width, int height, Properties properties) {
        super(properties);
        this.voltage = voltage;
        this.line = line;
        this.codec = simpleCodec(p -> new ConnectorBlock(voltage, line, width, height, p));
        // Centres the footprint: width 4 gives lo 6 and hi 10, so the connector spans pixels 6 to
        // 10 across and, for UP, rises from y 0 to y height.
        double lo = 8.0 - width / 2.0;
        double hi = 8.0 + width / 2.0;
        shapes.put(Direction.UP,    box(lo, 0, lo, hi, height, hi));
        shapes.put(Direction.DOWN,  box(lo, 16 - height, lo, hi, 16, hi));
        shapes.put(Direction.NORTH, box(lo, lo, 16 - height, hi, hi, 16));
        shapes.put(Direction.SOUTH, box(lo, lo, 0, hi, hi, height));
        shapes.put(Direction.EAST,  box(0, lo, lo, height, hi, hi));
        shapes.put(Direction.WEST,  box(16 - height, lo, lo, 16, hi, hi));
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.UP));
    }

    @Override
    protected MapCodec<ConnectorBlock> codec() {
        return codec;
    }

    public VoltageClass voltage() {
        return voltage;
    }

    public ConductorType line() {
        return line;
    }

    /** The point wires attach to: the block centre pushed out along the connector's facing. */
    public static Vec3 attachPoint(BlockPos pos, BlockState state) {
        // A state from any other block falls back to UP instead of reading a FACING property it
        // does not have.
        Direction f = state.getBlock() instanceof ConnectorBlock ? state.getValue(FACING) : Direction.UP;
        double reach = 0.35;
        // Example: facing UP at pos (0, 0, 0) gives the centre (0.5, 0.5, 0.5) moved 0.35 up, so
        // (0.5, 0.85, 0.5).
        return Vec3.atCenterOf(pos).add(f.getStepX() * reach, f.getStepY() * reach, f.getStepZ() * reach);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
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
        // The grid face is the opposite of FACING, so a connector facing UP connects downward into
        // the block beneath it.
        return GridEntry.connector(voltage, state.getValue(FACING).getOpposite());
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        GridHooks.placed(level, pos, state);
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        // drop a coil for every wire attached here
        GridManager m = GridManager.get();
        if (m != null) {
            // Iterates a copy of the wire list and drops one coil per wire at the block centre,
            // with the coil type taken from that wire's conductor. Nothing drops when no
            // GridManager exists. The lookup runs before GridHooks.removed is called.
            for (Wire w : List.copyOf(m.wiresAt(level, pos))) {
                Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                        new ItemStack(ModItems.coil(w.conductor())));
            }
        }
        GridHooks.removed(level, pos);
        super.affectNeighborsAfterRemoval(state, level, pos, movedByPiston);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ConnectorBlockEntity(pos, state);
    }
}
