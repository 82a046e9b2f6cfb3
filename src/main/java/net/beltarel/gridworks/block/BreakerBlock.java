/*
 * Models a circuit breaker whose block state holds its facing, rating family, open flag and an
 * index into that family's amp ladder. gridEntry turns the state into a BREAKER entry: its two
 * side faces carry the rating's voltage class, along with the selected amps and a closed flag. On
 * placement the class is copied from a neighbouring grid block. Player clicks dial the setting or
 * toggle the breaker, and trip opens it from the server side. Placement and removal are reported
 * to GridHooks.
 */
package net.beltarel.gridworks.block;

import com.mojang.serialization.MapCodec;

import net.beltarel.gridworks.grid.GridBlock;
import net.beltarel.gridworks.grid.GridEntry;
import net.beltarel.gridworks.grid.GridHooks;
import net.beltarel.gridworks.grid.VoltageClass;
import net.beltarel.gridworks.registry.ModSounds;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Circuit breaker. Shift-click to dial the rating, click to toggle. */
public class BreakerBlock extends HorizontalDirectionalBlock implements GridBlock {
    public static final MapCodec<BreakerBlock> CODEC = simpleCodec(BreakerBlock::new);

    /**
     * Each rating pairs a voltage class with its ladder of amp values. SETTING indexes into that
     * ladder: DC_12V has 6 steps, AC_230V has 7 and MV_10KV has 4.
     */
    public enum Rating implements StringRepresentable {
        DC_12V(VoltageClass.DC_12V, 10, 20, 30, 60, 100, 200),
        AC_230V(VoltageClass.AC_230V, 6, 10, 16, 25, 32, 63, 100),
        MV_10KV(VoltageClass.MV_10KV, 10, 20, 40, 60);

        public final VoltageClass voltage;
        final int[] amps;

        Rating(VoltageClass voltage, int... amps) {
            this.voltage = voltage;
            this.amps = amps;
        }

        @Override
        public String getSerializedName() {
            // The serialized name is the voltage class id, so the block state's voltage value
            // reads as that id.
            return voltage.id();
        }

        /**
         * Returns AC_230V when no rating has class v, and that includes a null v.
         */
        static Rating of(VoltageClass v) {
            for (Rating r : values()) if (r.voltage == v) return r;
            return AC_230V;
        }
    }

    public static final EnumProperty<Rating> VOLTAGE = EnumProperty.create("voltage", Rating.class);
    public static final BooleanProperty OPEN = BlockStateProperties.OPEN;
    /**
     * The range 0..6 fits the longest ladder, AC_230V with 7 entries. amps() clamps it for shorter
     * ladders.
     */
    public static final IntegerProperty SETTING = IntegerProperty.create("setting", 0, 6);

    private static final VoxelShape SHAPE = Block.box(2, 1, 2, 14, 15, 14);

    public BreakerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(VOLTAGE, Rating.AC_230V)
                .setValue(OPEN, false)
                .setValue(SETTING, 2));
    }

    @Override
    protected MapCodec<BreakerBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, VOLTAGE, OPEN, SETTING);
    }

    public static double amps(BlockState state) {
        Rating r = state.getValue(VOLTAGE);
        // The setting is clamped to the last step. MV_10KV with SETTING 6 gives min(6, 3) = 3, so
        // 60 A. The default setting 2 on AC_230V gives 16 A.
        return r.amps[Math.min(state.getValue(SETTING), r.amps.length - 1)];
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The breaker faces back toward the placing player.
        Direction facing = context.getHorizontalDirection().getOpposite();
        // Take the voltage class from an adjacent grid block, defaulting to 230 V AC.
        VoltageClass v = null;
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        // Probes three spots: the block that was clicked on, then the two sides of the new facing.
        // The neighbour's class is read from its face pointing back at this position, and the
        // first non-null class wins.
        for (Direction d : new Direction[] {context.getClickedFace().getOpposite(), facing.getClockWise(), facing.getCounterClockWise()}) {
            BlockState n = level.getBlockState(pos.relative(d));
            if (n.getBlock() instanceof GridBlock gb) {
                v = gb.gridEntry(n).faceClass(d.getOpposite());
                if (v != null) break;
            }
        }
        // With no matching neighbour, the rating falls back to 230 V AC. The setting resets to 2.
        Rating r = Rating.of(v == null ? VoltageClass.AC_230V : v);
        return defaultBlockState().setValue(FACING, facing).setValue(VOLTAGE, r).setValue(SETTING, 2);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public GridEntry gridEntry(BlockState state) {
        GridEntry e = new GridEntry();
        e.kind = GridEntry.Kind.BREAKER;
        VoltageClass v = state.getValue(VOLTAGE).voltage;
        Direction f = state.getValue(FACING);
        // Only the sides clockwise and counter-clockwise of the facing get a face. Front and back
        // have no class, so nothing connects there.
        e.face(f.getClockWise(), v).face(f.getCounterClockWise(), v);
        e.ratingAmps = amps(state);
        e.closed = !state.getValue(OPEN);
        return e;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // The client only reports success. State changes, sounds and messages happen on the
        // server.
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        if (player.isShiftKeyDown()) {
            Rating r = state.getValue(VOLTAGE);
            // The setting cycles and wraps to 0. AC_230V at 6 goes to 0, which is 6 A, and DC_12V
            // at 5 goes to 0, which is 10 A.
            int next = (state.getValue(SETTING) + 1) % r.amps.length;
            BlockState ns = state.setValue(SETTING, next);
            level.setBlock(pos, ns, Block.UPDATE_ALL);
            player.sendOverlayMessage(Component.translatable(
                    "block.gridworks.breaker.rating",
                    (int) amps(ns), r.voltage.label()));
        } else {
            boolean open = !state.getValue(OPEN);
            level.setBlock(pos, state.setValue(OPEN, open), Block.UPDATE_ALL);
            // The pitch is lower when the breaker opens (0.8) and higher when it closes (1.1).
            level.playSound(null, pos, ModSounds.BREAKER_SWITCH, SoundSource.BLOCKS, 1f, open ? 0.8f : 1.1f);
            player.sendOverlayMessage(Component.translatable(open ? "block.gridworks.breaker.off" : "block.gridworks.breaker.on"));
        }
        return InteractionResult.SUCCESS;
    }

    /** Trip open from server side, warning nearby players. */
    public void trip(ServerLevel level, BlockPos pos, BlockState state) {
        // An open breaker returns at once, so tripping it again gives no sound, particles or
        // messages.
        if (state.getValue(OPEN)) return;
        level.setBlock(pos, state.setValue(OPEN, true), Block.UPDATE_ALL);
        level.playSound(null, pos, ModSounds.BREAKER_TRIP, SoundSource.BLOCKS, 1.2f, 1f);
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK, pos.getX() + 0.5, pos.getY() + 0.7, pos.getZ() + 0.5, 8, 0.2, 0.1, 0.2, 0.05);
        for (Player p : level.players()) {
            // Only players within 24 blocks of the block centre (squared distance under 576) see
            // the red warning.
            if (p.distanceToSqr(Vec3.atCenterOf(pos)) < 24 * 24) {
                p.sendOverlayMessage(Component.translatable("block.gridworks.breaker.tripped").withStyle(ChatFormatting.RED));
            }
        }
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        // There is no same-block check here. Any state change made through setBlock, such as a
        // toggle, dial or trip, also reaches GridHooks.placed.
        super.onPlace(state, level, pos, oldState, movedByPiston);
        GridHooks.placed(level, pos, state);
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        // The removal is reported to GridHooks before the neighbours are updated by super.
        GridHooks.removed(level, pos);
        super.affectNeighborsAfterRemoval(state, level, pos, movedByPiston);
    }
}
