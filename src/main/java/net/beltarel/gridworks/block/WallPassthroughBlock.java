/*
 * Defines a wall hatch block that holds either no conductor or one conductor along an axis, plus
 * an optional full-block cladding stored in its block entity. The block state carries the axis,
 * the cable kind and a clad flag. gridEntry reports a cable node with faces at both ends of the
 * axis, and only when a conductor is present. Player interactions set or clear the cable and the
 * cladding on the server and drop any returned item in front of the clicked face. onPlace and
 * affectNeighborsAfterRemoval forward wiring changes to GridHooks so grids get rebuilt. burnOut
 * lets grid code empty the hatch; that state change reaches onPlace like any other.
 */
package net.beltarel.gridworks.block;

import com.mojang.serialization.MapCodec;

import net.beltarel.gridworks.block.entity.WallPassthroughBlockEntity;
import net.beltarel.gridworks.grid.ConductorType;
import net.beltarel.gridworks.grid.GridBlock;
import net.beltarel.gridworks.grid.GridEntry;
import net.beltarel.gridworks.grid.GridHooks;
import net.beltarel.gridworks.item.WireCuttersItem;
import net.beltarel.gridworks.registry.ModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jspecify.annotations.Nullable;

/**
 * A wall hatch that carries at most one cable along its axis. It can be clad with a full block
 * so it blends into the wall it is built into.
 */
public class WallPassthroughBlock extends BaseEntityBlock implements GridBlock {
    public static final MapCodec<WallPassthroughBlock> CODEC = simpleCodec(WallPassthroughBlock::new);

    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.AXIS;
    /**
     * Property values are named by Cable.getSerializedName, so they are "none" or a conductor id.
     */
    public static final EnumProperty<Cable> CABLE = EnumProperty.create("cable", Cable.class);
    /**
     * Set to true when cladding is applied in useItemOn and back to false when it is stripped in
     * useWithoutItem; the cladding block itself lives in the block entity.
     */
    public static final BooleanProperty CLAD = BooleanProperty.create("clad");

    /** Conductor on the axis, or none. */
    public enum Cable implements StringRepresentable {
        /**
         * A null conductor makes gridEntry add no faces, so an empty hatch connects to nothing.
         */
        NONE(null),
        DC_CABLE(ConductorType.DC_CABLE),
        DC_HEAVY_CABLE(ConductorType.DC_HEAVY_CABLE),
        POWER_CABLE(ConductorType.POWER_CABLE),
        LV_UNDERGROUND_CABLE(ConductorType.LV_UNDERGROUND_CABLE),
        MV_CABLE(ConductorType.MV_CABLE);

        public final @Nullable ConductorType type;

        Cable(@Nullable ConductorType type) {
            this.type = type;
        }

        /**
         * Linear scan over the constants that returns the first match; a ConductorType with no
         * matching constant maps to NONE.
         */
        public static Cable of(ConductorType type) {
            for (Cable c : values()) {
                if (c.type == type) {
                    return c;
                }
            }
            return NONE;
        }

        @Override
        public String getSerializedName() {
            // Gives "none" for the empty case and otherwise the conductor's own id.
            return type == null ? "none" : type.id();
        }
    }

    public WallPassthroughBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Z axis, empty and unclad; getStateForPlacement then replaces the axis.
        registerDefaultState(stateDefinition.any()
                .setValue(AXIS, Direction.Axis.Z)
                .setValue(CABLE, Cable.NONE)
                .setValue(CLAD, false));
    }

    @Override
    protected MapCodec<WallPassthroughBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AXIS, CABLE, CLAD);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Axis follows the direction the player is looking.
        return defaultBlockState().setValue(AXIS, context.getNearestLookingDirection().getAxis());
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        Direction.Axis axis = state.getValue(AXIS);
        // A reversed axis is still the same axis, so only quarter turns of a horizontal axis
        // change anything. For example, X under CLOCKWISE_90 becomes Z, while Y or any 180-degree
        // turn is returned unchanged.
        if (axis == Direction.Axis.Y || (rotation != Rotation.CLOCKWISE_90 && rotation != Rotation.COUNTERCLOCKWISE_90)) {
            return state;
        }
        return state.setValue(AXIS, axis == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X);
    }

    @Override
    public GridEntry gridEntry(BlockState state) {
        ConductorType type = state.getValue(CABLE).type;
        GridEntry entry = new GridEntry();
        entry.kind = GridEntry.Kind.CABLE;
        if (type != null) {
            // The conductor is identified to the grid by its ConductorType ordinal.
            entry.conductor = type.ordinal();
            entry.ratingAmps = type.amps();
            Direction.Axis axis = state.getValue(AXIS);
            // Faces are added only on the two ends of the axis, at the conductor's voltage; for
            // axis X that is EAST and WEST. The four side faces get none, so the cable passes
            // straight through.
            entry.face(Direction.fromAxisAndDirection(axis, Direction.AxisDirection.POSITIVE), type.voltage());
            entry.face(Direction.fromAxisAndDirection(axis, Direction.AxisDirection.NEGATIVE), type.voltage());
        }
        return entry;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new WallPassthroughBlockEntity(pos, state);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                          InteractionHand hand, BlockHitResult hit) {
        // Run a cable through the hatch, consuming one cable item.
        if (stack.getItem() instanceof BlockItem blockItem && blockItem.getBlock() instanceof CableBlock cable) {
            // An occupied hatch still returns SUCCESS, which stops the held cable item from
            // running its own placement against the hatch.
            if (state.getValue(CABLE) != Cable.NONE) {
                if (!level.isClientSide()) {
                    player.sendOverlayMessage(Component.translatable("block.gridworks.wall_passthrough.occupied"));
                }
                return InteractionResult.SUCCESS;
            }
            if (!level.isClientSide()) {
                // Changing CABLE makes onPlace rebuild the grid for this position.
                level.setBlock(pos, state.setValue(CABLE, Cable.of(cable.type())), Block.UPDATE_ALL);
                // consume leaves the stack untouched for players with infinite materials, such as
                // creative players.
                stack.consume(1, player);
                level.playSound(null, pos, SoundEvents.WOOL_PLACE, SoundSource.BLOCKS, 1.0F, 0.8F);
            }
            return InteractionResult.SUCCESS;
        }
        // Cut the cable out and give it back as an item.
        if (stack.getItem() instanceof WireCuttersItem && state.getValue(CABLE) != Cable.NONE) {
            if (level instanceof ServerLevel serverLevel) {
                // The type is read before the state is cleared, and it is non-null here because
                // CABLE is not NONE.
                ConductorType type = state.getValue(CABLE).type;
                level.setBlock(pos, state.setValue(CABLE, Cable.NONE), Block.UPDATE_ALL);
                if (!player.isCreative()) {
                    // ModBlocks.CABLES maps the conductor type back to its cable block, which
                    // gives the dropped item.
                    drop(level, pos, hit.getDirection(), new ItemStack(ModBlocks.CABLES.get(type)));
                }
                // Durability is charged to the slot of the hand that used the cutters.
                stack.hurtAndBreak(1, player, hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
                serverLevel.playSound(null, pos, SoundEvents.SHEEP_SHEAR, SoundSource.BLOCKS, 1.0F, 0.9F);
            }
            return InteractionResult.SUCCESS;
        }
        // Swallow a full block into the hatch's shell, so it takes on the look of whatever it's built into.
        if (stack.getItem() instanceof BlockItem cladItem && canClad(cladItem.getBlock().defaultBlockState(), level, pos)) {
            // The client returns SUCCESS without changing anything; the server does the work.
            if (level.getBlockEntity(pos) instanceof WallPassthroughBlockEntity hatch && !level.isClientSide()) {
                // setCladding returns the replaced cladding as an item stack, which is empty when
                // the hatch was bare.
                ItemStack previous = hatch.setCladding(cladItem.getBlock().defaultBlockState());
                if (!previous.isEmpty() && !player.isCreative()) {
                    drop(level, pos, hit.getDirection(), previous);
                }
                // Toggling only CLAD leaves CABLE and AXIS unchanged, so onPlace skips the grid
                // rebuild.
                level.setBlock(pos, state.setValue(CLAD, true), Block.UPDATE_ALL);
                stack.consume(1, player);
                level.playSound(null, pos, cladItem.getBlock().defaultBlockState().getSoundType().getPlaceSound(), SoundSource.BLOCKS, 1.0F, 1.0F);
            }
            return InteractionResult.SUCCESS;
        }
        // Falls through to useWithoutItem, so holding an unrelated item still shows the status
        // message.
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Shift + use strips the cladding back off.
        if (player.isShiftKeyDown() && state.getValue(CLAD)) {
            if (level.getBlockEntity(pos) instanceof WallPassthroughBlockEntity hatch) {
                if (!level.isClientSide()) {
                    ItemStack cladding = hatch.setCladding(null);
                    // Creative players get nothing back. Others get the cladding into their
                    // inventory, and it is dropped only if it does not fit.
                    if (!player.isCreative() && !player.addItem(cladding)) {
                        drop(level, pos, hit.getDirection(), cladding);
                    }
                    level.setBlock(pos, state.setValue(CLAD, false), Block.UPDATE_ALL);
                }
                return InteractionResult.SUCCESS;
            }
        }
        // The conductor name is looked up under the key "block.gridworks." plus the conductor id.
        if (!level.isClientSide()) {
            ConductorType type = state.getValue(CABLE).type;
            player.sendOverlayMessage(type == null
                    ? Component.translatable("block.gridworks.wall_passthrough.empty")
                    : Component.translatable("block.gridworks.wall_passthrough.holds", Component.translatable("block.gridworks." + type.id())));
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Drops at the centre of the neighbouring block on the given face, 0.2 above its floor. For
     * example, a hatch at (10, 64, 5) clicked on its north face drops at (10.5, 64.2, 4.5).
     */
    private static void drop(Level level, BlockPos pos, Direction face, ItemStack stack) {
        BlockPos front = pos.relative(face);
        Containers.dropItemStack(level, front.getX() + 0.5, front.getY() + 0.2, front.getZ() + 0.5, stack);
    }

    /**
     * A cladding block must be an ordinary full opaque cube that is neither a block entity holder
     * nor a grid block.
     */
    public static boolean canClad(BlockState state, Level level, BlockPos pos) {
        // Block entity holders and grid blocks are rejected outright. The remaining checks require
        // a model-rendered, occluding block whose collision shape is a full cube at the hatch's
        // position.
        return !(state.getBlock() instanceof EntityBlock)
                && !(state.getBlock() instanceof GridBlock)
                && state.getRenderShape() == RenderShape.MODEL
                && state.canOcclude()
                && state.isCollisionShapeFullBlock(level, pos);
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // Nothing drops on the client or for creative players.
        if (!level.isClientSide() && !player.isCreative()) {
            ConductorType type = state.getValue(CABLE).type;
            if (type != null) {
                Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, new ItemStack(ModBlocks.CABLES.get(type)));
            }
            if (level.getBlockEntity(pos) instanceof WallPassthroughBlockEntity hatch) {
                // Clearing the block entity through setCladding(null) hands back the cladding, so
                // it is dropped here exactly once.
                ItemStack cladding = hatch.setCladding(null);
                if (!cladding.isEmpty()) {
                    Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, cladding);
                }
            }
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // Wiring and cladding changes on the same block: rebuild grids only when the wiring actually changed.
        if (!oldState.is(this) || oldState.getValue(CABLE) != state.getValue(CABLE)
                || oldState.getValue(AXIS) != state.getValue(AXIS)) {
            // The removal branch needs a ServerLevel. Any other level goes to placed, even when
            // the hatch is empty.
            if (level instanceof ServerLevel serverLevel && state.getValue(CABLE) == Cable.NONE) {
                // An empty hatch is no longer part of any grid.
                GridHooks.removed(serverLevel, pos);
            } else {
                GridHooks.placed(level, pos, state);
            }
        }
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        // The grid hook runs before the superclass updates neighbours.
        GridHooks.removed(level, pos);
        super.affectNeighborsAfterRemoval(state, level, pos, movedByPiston);
    }

    /** Removes the cable from the hatch after it burns out. */
    public static void burnOut(ServerLevel level, BlockPos pos, BlockState state) {
        // Clearing CABLE through setBlock reaches onPlace, which sees NONE and calls
        // GridHooks.removed.
        level.setBlock(pos, state.setValue(CABLE, Cable.NONE), Block.UPDATE_ALL);
    }
}
