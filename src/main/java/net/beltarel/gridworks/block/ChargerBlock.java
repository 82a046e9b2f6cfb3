/*
 * Defines a 230 V AC charging block that joins the grid at every face and keeps its bays, status
 * and terminal in a ChargerBlockEntity. The grid reads gridEntry for the faces and calls terminals
 * for each voltage class. The block entity decides whether a terminal exists at all, and it drives
 * STATUS. Using the block opens the entity's menu on the server. Placement and removal go through
 * MachineHelper, but STATUS rewrites do not.
 */
package net.beltarel.gridworks.block;

import java.util.List;

import com.mojang.serialization.MapCodec;

import net.beltarel.gridworks.block.entity.ChargerBlockEntity;
import net.beltarel.gridworks.grid.GridEntry;
import net.beltarel.gridworks.grid.GridMachineBlock;
import net.beltarel.gridworks.grid.Terminal;
import net.beltarel.gridworks.grid.VoltageClass;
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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/**
 * A mains charger with four bays, drawing up to 400 W from 230 V AC at every face. Use opens its
 * screen.
 */
public class ChargerBlock extends BaseEntityBlock implements GridMachineBlock {
    public static final MapCodec<ChargerBlock> CODEC = simpleCodec(ChargerBlock::new);

    /**
     * FACING uses the shared horizontal property, so it only ever holds NORTH, SOUTH, EAST or
     * WEST. It sets only the model's front and takes no part in grid connection.
     */
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    /** 0 idle, 1 charging, 2 full; set by ChargerBlockEntity. */
    public static final IntegerProperty STATUS = IntegerProperty.create("status", 0, 2);

    /**
     * The shape is 14 px square and 8 px tall, a half-height box inset 1 px on each side.
     */
    private static final VoxelShape SHAPE = Block.box(1, 0, 1, 15, 8, 15);

    public ChargerBlock(Properties properties) {
        super(properties);
        // NORTH and STATUS 0 are only the registered defaults, and placement replaces FACING.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(STATUS, 0));
    }

    @Override
    protected MapCodec<ChargerBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, STATUS);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The charger's front faces the player placing it.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public GridEntry gridEntry(BlockState state) {
        // The faces do not depend on FACING, so turning the charger never changes its connections.
        return GridEntry.machine().allFaces(VoltageClass.AC_230V);
    }

    /** A consumer terminal on the 230 V net, offered only while a bay has something to charge. */
    @Override
    public void terminals(ServerLevel level, BlockPos pos, BlockState state, VoltageClass voltage, List<Terminal> out) {
        if (voltage == VoltageClass.AC_230V && level.getBlockEntity(pos) instanceof ChargerBlockEntity be) {
            Terminal t = be.terminal();
            // A null terminal means the charger offers nothing on this call. The check keeps null
            // out of the grid's list.
            if (t != null) out.add(t);
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The server opens the menu; the client only reports success.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof ChargerBlockEntity be) {
            // openMenu takes the block entity as the menu provider, so the screen and its bays
            // come from it.
            player.openMenu(be);
        }
        // SUCCESS is returned even when no charger entity was found, so the use is consumed either
        // way.
        return InteractionResult.SUCCESS;
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // A STATUS change rewrites the block and must not register it with the grid again.
        if (!oldState.is(this)) MachineHelper.placed(level, pos, state);
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        // The bays' contents are dropped by the host, like any container's.
        MachineHelper.removed(level, pos);
        // The grid is notified first, and then the base class handles neighbours.
        super.affectNeighborsAfterRemoval(state, level, pos, movedByPiston);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ChargerBlockEntity(pos, state);
    }
}
