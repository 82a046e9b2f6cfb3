/*
 * Defines a meter block that faces the player when placed. Its grid entry is of kind METER, with
 * two faces, clockwise and counter-clockwise of FACING, both at the voltage of its VOLTAGE rating.
 * The rating comes from the breaker block's own placement logic, so the same context yields the
 * same rating for both. Every meter gets a block entity, but a ticker is only supplied on the
 * client. Placement and removal are reported to GridHooks.
 */
package net.beltarel.gridworks.block;

import com.mojang.serialization.MapCodec;

import net.beltarel.gridworks.block.entity.MeterBlockEntity;
import net.beltarel.gridworks.grid.GridBlock;
import net.beltarel.gridworks.grid.GridEntry;
import net.beltarel.gridworks.grid.GridHooks;
import net.beltarel.gridworks.grid.VoltageClass;
import net.beltarel.gridworks.registry.ModBlockEntities;
import net.beltarel.gridworks.registry.ModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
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
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/**
 * A meter with two grid faces, to the left and right of its front, at the
 * voltage rating chosen the same way a breaker's is on placement.
 */
public class MeterBlock extends BaseEntityBlock implements GridBlock {
    public static final MapCodec<MeterBlock> CODEC = simpleCodec(MeterBlock::new);

    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    /**
     * Shares the breaker's property object, so a meter and a breaker hold values of the same
     * Rating type.
     */
    public static final EnumProperty<BreakerBlock.Rating> VOLTAGE = BreakerBlock.VOLTAGE;

    /**
     * Fixed box from pixel 2 to 14 across and 1 to 15 high. It does not turn with FACING, so no
     * per-direction table is needed.
     */
    private static final VoxelShape SHAPE = Block.box(2, 1, 2, 14, 15, 14);

    public MeterBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH)
                .setValue(VOLTAGE, BreakerBlock.Rating.AC_230V));
    }

    @Override
    protected MapCodec<MeterBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, VOLTAGE);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Runs the breaker's placement for the same context only to read its VOLTAGE. A null
        // result falls back to AC_230V.
        BlockState breakerLike = ModBlocks.BREAKER.getStateForPlacement(context);
        // Facing is opposite the player's horizontal look direction, so the front of the meter
        // faces the player.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite())
                .setValue(VOLTAGE, breakerLike == null ? BreakerBlock.Rating.AC_230V : breakerLike.getValue(BreakerBlock.VOLTAGE));
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public GridEntry gridEntry(BlockState state) {
        GridEntry e = new GridEntry();
        e.kind = GridEntry.Kind.METER;
        VoltageClass v = state.getValue(VOLTAGE).voltage;
        Direction f = state.getValue(FACING);
        // Example: facing NORTH gives grid faces EAST and WEST, each at the rating's voltage.
        // Front and back are not grid faces.
        return e.face(f.getClockWise(), v).face(f.getCounterClockWise(), v);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        GridHooks.placed(level, pos, state);
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        GridHooks.removed(level, pos);
        super.affectNeighborsAfterRemoval(state, level, pos, movedByPiston);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MeterBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Only the client gets a ticker, which runs MeterBlockEntity.clientTick. On the server
        // null is returned, so nothing ticks the meter there.
        return level.isClientSide() ? createTickerHelper(type, ModBlockEntities.METER, (l, p, s, be) -> MeterBlockEntity.clientTick(l, p, s, be)) : null;
    }
}
