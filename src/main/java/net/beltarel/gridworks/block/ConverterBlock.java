/*
 * Defines a converter block that links two voltage classes and passes power between them through a
 * ConverterBlockEntity; its ConverterKind fixes the classes for each instance. gridEntry puts the
 * kind's front class on the FACING face and its back class on the opposite face. terminals asks
 * the kind which class is input and which is output for the current STEP_UP value, then hands out
 * the matching block-entity terminal. Use flips STEP_UP on reversible kinds, and a client-only
 * ticker drives the hum.
 */
package net.beltarel.gridworks.block;

import java.util.List;

import com.mojang.serialization.MapCodec;

import net.beltarel.gridworks.block.entity.ConverterBlockEntity;
import net.beltarel.gridworks.grid.GridEntry;
import net.beltarel.gridworks.grid.GridMachineBlock;
import net.beltarel.gridworks.grid.Terminal;
import net.beltarel.gridworks.grid.VoltageClass;
import net.beltarel.gridworks.registry.ModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/**
 * A converter between two voltage classes: its front face carries the kind's front class and its
 * back face the back class. Power moves from the input side to the output side through the block
 * entity's buffer; use flips the direction of reversible kinds.
 */
public class ConverterBlock extends BaseEntityBlock implements GridMachineBlock {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    /** Set by ConverterBlockEntity while it carries a load. */
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");
    /** Reversible kinds only: true moves power from front to back. */
    public static final BooleanProperty STEP_UP = BooleanProperty.create("step_up");

    /**
     * The shape is 14 px square and 15 px tall, inset 1 px on each side.
     */
    private static final VoxelShape SHAPE = Block.box(1, 0, 1, 15, 15, 15);

    /**
     * The kind is fixed at construction, so each converter kind needs its own block instance, and
     * codec() rebuilds with this same kind.
     */
    private final ConverterKind kind;

    public ConverterBlock(ConverterKind kind, Properties properties) {
        super(properties);
        this.kind = kind;
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH)
                .setValue(ACTIVE, false).setValue(STEP_UP, false));
    }

    @Override
    protected MapCodec<ConverterBlock> codec() {
        // simpleCodec passes only Properties, so the lambda captures this block's kind. A new
        // codec is built on every call.
        return simpleCodec(p -> new ConverterBlock(kind, p));
    }

    public ConverterKind kind() {
        return kind;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, ACTIVE, STEP_UP);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The converter's front faces the player placing it. It starts stepping down.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public GridEntry gridEntry(BlockState state) {
        // Only the front and back connect. The faces stay the same whichever way power flows.
        Direction facing = state.getValue(FACING);
        // Example: facing EAST puts kind.front on the east face and kind.back on the west face.
        // STEP_UP is not read here, so flipping the direction changes only which side terminals
        // treats as input.
        return GridEntry.machine().face(facing, kind.front).face(facing.getOpposite(), kind.back);
    }

    /** A consumer terminal on the input class and a producer terminal on the output class. */
    @Override
    public void terminals(ServerLevel level, BlockPos pos, BlockState state, VoltageClass voltage, List<Terminal> out) {
        if (level.getBlockEntity(pos) instanceof ConverterBlockEntity be) {
            // STEP_UP decides the direction. On one-way kinds it stays at its false default,
            // because placement never sets it and use only toggles it when the kind is reversible.
            boolean stepUp = state.getValue(STEP_UP);
            // These are two separate checks, not else-if. A call for the input class yields the
            // consumer terminal, a call for the output class yields the producer terminal, and a
            // class the kind does not use yields none.
            if (voltage == kind.input(stepUp)) out.add(be.inputTerminal(kind));
            if (voltage == kind.output(stepUp)) out.add(be.outputTerminal(kind));
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client only reports success; the server makes the change.
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        boolean stepUp = state.getValue(STEP_UP);
        if (kind.reversible) {
            // The new value is also used for the message below, so the player sees the direction
            // now in effect.
            stepUp = !stepUp;
            BlockState ns = state.setValue(STEP_UP, stepUp);
            // The grid entry keeps the same faces, so the grid is not told again.
            level.setBlock(pos, ns, Block.UPDATE_ALL);
        }
        // One-way kinds only report their fixed direction.
        player.sendOverlayMessage(Component.translatable("block.gridworks.converter.direction",
                kind.input(stepUp).label(), kind.output(stepUp).label()));
        return InteractionResult.SUCCESS;
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // ACTIVE and STEP_UP changes rewrite the block and must not register it with the grid
        // again.
        if (!oldState.is(this)) MachineHelper.placed(level, pos, state);
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        // The grid is told of the removal before the base class handles neighbours.
        MachineHelper.removed(level, pos);
        super.affectNeighborsAfterRemoval(state, level, pos, movedByPiston);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ConverterBlockEntity(pos, state);
    }

    /**
     * On the server this returns null, so the block gives no server-side ticker. On the client,
     * createTickerHelper also returns null unless type is ModBlockEntities.CONVERTER.
     */
    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The ticker runs only on the client, where it starts the hum.
        return level.isClientSide() ? createTickerHelper(type, ModBlockEntities.CONVERTER, (l, p, s, be) -> ConverterBlockEntity.clientTick(l, p, s, be)) : null;
    }
}
