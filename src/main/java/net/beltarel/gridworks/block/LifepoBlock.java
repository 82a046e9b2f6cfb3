/*
 * Defines a 12 V DC storage block that connects at every face, with one instance per LifepoKind
 * size. Its charge and BMS state live in a LifepoBlockEntity. The grid reads gridEntry for the
 * faces and calls terminals per class to get the entity's storage terminal, while the entity sets
 * CHARGE. An empty-hand use sends the entity's status line to the player. Placement and removal go
 * through MachineHelper, except for CHARGE rewrites.
 */
package net.beltarel.gridworks.block;

import java.util.List;

import com.mojang.serialization.MapCodec;

import net.beltarel.gridworks.block.entity.LifepoBlockEntity;
import net.beltarel.gridworks.grid.GridEntry;
import net.beltarel.gridworks.grid.GridMachineBlock;
import net.beltarel.gridworks.grid.Terminal;
import net.beltarel.gridworks.grid.VoltageClass;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/**
 * A LiFePO4 battery of one {@link LifepoKind} size, on 12 V DC at every face. The block entity
 * holds its charge and BMS; use with an empty hand shows the cell's status.
 */
public class LifepoBlock extends BaseEntityBlock implements GridMachineBlock {
    /** Charge level from 0 (empty) to 4 (full), set by LifepoBlockEntity. */
    public static final IntegerProperty CHARGE = IntegerProperty.create("charge", 0, 4);

    /**
     * The shape is 10 px square and 10 px tall, inset 3 px on each side, so it is smaller than the
     * battery bank.
     */
    private static final VoxelShape SHAPE = Block.box(3, 0, 3, 13, 10, 13);

    /**
     * The kind is fixed at construction and reused by codec(); the shape and grid entry here do
     * not depend on it.
     */
    private final LifepoKind kind;

    public LifepoBlock(LifepoKind kind, Properties properties) {
        super(properties);
        this.kind = kind;
        // New cells are full, matching the block entity's starting charge.
        registerDefaultState(stateDefinition.any().setValue(CHARGE, 4));
    }

    @Override
    protected MapCodec<LifepoBlock> codec() {
        // simpleCodec hands only Properties to the lambda, so this block's kind is captured. Each
        // call builds a fresh codec.
        return simpleCodec(p -> new LifepoBlock(kind, p));
    }

    public LifepoKind kind() {
        return kind;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(CHARGE);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public GridEntry gridEntry(BlockState state) {
        // All faces carry the same class, so the block has no FACING and connects the same way
        // however it is placed.
        return GridEntry.machine().allFaces(VoltageClass.DC_12V);
    }

    /** A storage terminal on the 12 V net, taken from the block entity. */
    @Override
    public void terminals(ServerLevel level, BlockPos pos, BlockState state, VoltageClass voltage, List<Terminal> out) {
        if (voltage == VoltageClass.DC_12V && level.getBlockEntity(pos) instanceof LifepoBlockEntity be) {
            // The terminal is added without a null check, so whenever the entity exists and the
            // call is for 12 V, a terminal is always offered.
            out.add(be.terminal());
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The status line is built on the server, where the charge and BMS state live.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof LifepoBlockEntity be) {
            // Nothing is sent from the client side, so the player gets one message per use.
            player.sendOverlayMessage(be.status());
        }
        // SUCCESS is returned on both sides, even with no entity, so the use is always consumed.
        return InteractionResult.SUCCESS;
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // A CHARGE change rewrites the block and must not register it with the grid again.
        if (!oldState.is(this)) MachineHelper.placed(level, pos, state);
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        // The grid hears of the removal before the base class handles neighbours.
        MachineHelper.removed(level, pos);
        super.affectNeighborsAfterRemoval(state, level, pos, movedByPiston);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new LifepoBlockEntity(pos, state);
    }
}
