/*
 * Defines a 12 V DC storage block that joins the grid at every face and keeps its state in a
 * BatteryBlockEntity. The grid reads gridEntry for the faces and calls terminals once per voltage
 * class to collect what the block offers. The terminal comes from the block entity, which also
 * moves the CHARGE property. Placement and removal are passed to MachineHelper, but CHARGE
 * rewrites are not.
 */
package net.beltarel.gridworks.block;

import java.util.List;

import com.mojang.serialization.MapCodec;

import net.beltarel.gridworks.block.entity.BatteryBlockEntity;
import net.beltarel.gridworks.grid.GridEntry;
import net.beltarel.gridworks.grid.GridMachineBlock;
import net.beltarel.gridworks.grid.Terminal;
import net.beltarel.gridworks.grid.VoltageClass;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/**
 * A battery bank on 12 V DC at every face. It stores grid surplus and gives it back in a deficit;
 * the block entity holds the charge.
 */
public class BatteryBlock extends BaseEntityBlock implements GridMachineBlock {
    /**
     * simpleCodec rebuilds the block from its Properties alone, which is enough because
     * BatteryBlock takes no other constructor argument.
     */
    public static final MapCodec<BatteryBlock> CODEC = simpleCodec(BatteryBlock::new);

    /** Charge level from 0 (empty) to 4 (full), set by BatteryBlockEntity. */
    public static final IntegerProperty CHARGE = IntegerProperty.create("charge", 0, 4);

    /**
     * The box is in pixels: inset 1 px on each side and 14 px tall, so the model stops 2 px below
     * a full block's top.
     */
    private static final VoxelShape SHAPE = Block.box(1, 0, 1, 15, 14, 15);

    public BatteryBlock(Properties properties) {
        super(properties);
        // A new bank starts empty.
        registerDefaultState(stateDefinition.any().setValue(CHARGE, 0));
    }

    @Override
    protected MapCodec<BatteryBlock> codec() {
        return CODEC;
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
        // Every face carries the same class, so rotation never matters and the block keeps no
        // FACING property.
        return GridEntry.machine().allFaces(VoltageClass.DC_12V);
    }

    /** A storage terminal on the 12 V net, taken from the block entity. */
    @Override
    public void terminals(ServerLevel level, BlockPos pos, BlockState state, VoltageClass voltage, List<Terminal> out) {
        // A call for any other class adds nothing. If the block entity is missing or of another
        // type, nothing is added either.
        if (voltage == VoltageClass.DC_12V && level.getBlockEntity(pos) instanceof BatteryBlockEntity be) {
            out.add(be.terminal());
        }
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // A CHARGE change rewrites the block and must not register it with the grid again.
        if (!oldState.is(this)) MachineHelper.placed(level, pos, state);
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        // The grid is told of the removal before the base class runs its own neighbour handling.
        MachineHelper.removed(level, pos);
        super.affectNeighborsAfterRemoval(state, level, pos, movedByPiston);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BatteryBlockEntity(pos, state);
    }
}
