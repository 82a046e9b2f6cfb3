/*
 * Defines a plain rotatable block, with no block entity and no grid entry, whose thin shape
 * depends on FACING. The constructor builds the shapes once per instance, and getShape looks them
 * up by FACING.
 */
package net.beltarel.gridworks.block;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A structural beam across a pole or pylon, running left to right as seen by the placer. */
public class CrossarmBlock extends Block {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    /**
     * This is a per-instance EnumMap holding only the four horizontal keys. FACING can hold
     * nothing else, so getShape's lookup never misses.
     */
    private final Map<Direction, VoxelShape> shapes = new EnumMap<>(Direction.class);

    public CrossarmBlock(Properties properties) {
        super(properties);
        // The beam spans the full block across FACING and lies along the top, so insulators
        // placed on it sit flush.
        VoxelShape alongX = box(0, 12, 6, 16, 16, 10);
        // alongX runs the full 16 px in x and alongZ the full 16 px in z. Both are 4 px wide,
        // centred, and 4 px tall from y 12 to 16.
        VoxelShape alongZ = box(6, 12, 0, 10, 16, 16);
        shapes.put(Direction.NORTH, alongX);
        shapes.put(Direction.SOUTH, alongX);
        // When facing NORTH or SOUTH, the placer's left-to-right runs along x; when facing EAST or
        // WEST, it runs along z.
        shapes.put(Direction.EAST,  alongZ);
        shapes.put(Direction.WEST,  alongZ);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The crossarm faces the player placing it.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shapes.get(state.getValue(FACING));
    }
}
