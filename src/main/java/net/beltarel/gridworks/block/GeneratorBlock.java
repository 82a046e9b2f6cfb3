/*
 * Defines a fuel-burning producer that joins the grid on 230 V AC at every face and keeps its
 * fuel, energy and terminal in a GeneratorBlockEntity. The grid reads gridEntry for the faces and
 * calls terminals per class. The block entity, given the level, decides whether it offers a
 * terminal, and it drives LIT. Use opens its menu on the server, and a client-only ticker starts
 * the running sound. Placement and removal are passed to MachineHelper, except for LIT rewrites.
 */
package net.beltarel.gridworks.block;

import java.util.List;

import com.mojang.serialization.MapCodec;

import net.beltarel.gridworks.block.entity.GeneratorBlockEntity;
import net.beltarel.gridworks.grid.GridEntry;
import net.beltarel.gridworks.grid.GridMachineBlock;
import net.beltarel.gridworks.grid.Terminal;
import net.beltarel.gridworks.grid.VoltageClass;
import net.beltarel.gridworks.registry.ModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
 * A fuel-burning generator feeding 230 V AC at every face, up to 5 kW. Use opens its screen; it is
 * LIT while it runs.
 */
public class GeneratorBlock extends BaseEntityBlock implements GridMachineBlock {
    /**
     * simpleCodec rebuilds the block from Properties alone, which is all its constructor takes.
     */
    public static final MapCodec<GeneratorBlock> CODEC = simpleCodec(GeneratorBlock::new);

    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    /** Set by GeneratorBlockEntity while it delivers power. */
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    /**
     * The generator is not registered with noOcclusion, so its shape fills the block.
     */
    private static final VoxelShape SHAPE = Block.box(0, 0, 0, 16, 16, 16);

    public GeneratorBlock(Properties properties) {
        super(properties);
        // NORTH is only the registered default, since placement sets FACING. LIT starts false
        // until the block entity sets it.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(LIT, false));
    }

    @Override
    protected MapCodec<GeneratorBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, LIT);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The generator's front faces the player placing it.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public GridEntry gridEntry(BlockState state) {
        // FACING does not affect the faces, so every side connects the same way.
        return GridEntry.machine().allFaces(VoltageClass.AC_230V);
    }

    /** A producer terminal on the 230 V net, offered only while there is energy or fuel. */
    @Override
    public void terminals(ServerLevel level, BlockPos pos, BlockState state, VoltageClass voltage, List<Terminal> out) {
        if (voltage == VoltageClass.AC_230V && level.getBlockEntity(pos) instanceof GeneratorBlockEntity be) {
            // Unlike the battery, this terminal call takes the level and may return null. A null
            // result is skipped, so the list holds only real terminals.
            Terminal t = be.terminal(level);
            if (t != null) out.add(t);
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The server opens the menu; the client only reports success.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof GeneratorBlockEntity be) {
            // openMenu uses the block entity as the menu provider, so the screen and its fuel slot
            // come from it.
            player.openMenu(be);
        }
        // SUCCESS is returned on both sides, even with no generator entity, so the use is always
        // consumed.
        return InteractionResult.SUCCESS;
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // A LIT change rewrites the block and must not register it with the grid again.
        if (!oldState.is(this)) MachineHelper.placed(level, pos, state);
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        // The fuel slot's contents are dropped by the host, like any container's.
        MachineHelper.removed(level, pos);
        // The grid hears of the removal before the base class handles neighbours.
        super.affectNeighborsAfterRemoval(state, level, pos, movedByPiston);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new GeneratorBlockEntity(pos, state);
    }

    /**
     * createTickerHelper yields null unless type is ModBlockEntities.GENERATOR. The server gets
     * null outright, so this block gives it no ticker.
     */
    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The ticker runs only on the client, where it starts the running sound.
        return level.isClientSide() ? createTickerHelper(type, ModBlockEntities.GENERATOR, (l, p, s, be) -> GeneratorBlockEntity.clientTick(l, p, s, be)) : null;
    }
}
