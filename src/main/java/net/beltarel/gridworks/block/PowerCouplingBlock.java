/*
 * Circuit breaker that joins the grid on its two horizontal sides at one voltage class, either
 * passing the network across or splitting it. Placement picks the facing and claims a voltage from
 * a neighbour, and gridEntry rebuilds the breaker's grid view purely from block state, so every
 * change to OPEN or VOLTAGE must go through setBlock. Hand use, redstone edges and trip all change
 * OPEN through setOpen. A self-rescheduling tick, started in onPlace, samples each side's network
 * into LIVE_A/LIVE_B, which comparators then read. Placement and removal are reported to
 * GridHooks.
 */
package net.beltarel.gridworks.block;

import com.mojang.serialization.MapCodec;

import net.beltarel.gridworks.grid.GridBlock;
import net.beltarel.gridworks.grid.GridEntry;
import net.beltarel.gridworks.grid.GridHooks;
import net.beltarel.gridworks.grid.GridManager;
import net.beltarel.gridworks.grid.VoltageClass;
import net.beltarel.gridworks.registry.ModSounds;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Circuit breaker — a two-sided coupling across the block's horizontal
 * axis. When closed it carries the voltage-matched network across; when
 * open it isolates the two sides. It can be operated by hand, by redstone,
 * or tripped by the grid.
 */
public class PowerCouplingBlock extends HorizontalDirectionalBlock implements GridBlock {
	public static final MapCodec<PowerCouplingBlock> CODEC = simpleCodec(PowerCouplingBlock::new);

	/**
	 * Breaker voltage — a {@link VoltageClass} wrapped as a block-state
	 * property so each class exposes its own rating.
	 */
	public enum Voltage implements StringRepresentable {
		/**
		 * The second argument is the rating handed to the grid as ratingAmps. Declaration order
		 * matters because shift-use cycles by ordinal.
		 */
		DC_12V(VoltageClass.DC_12V, 200),
		AC_230V(VoltageClass.AC_230V, 100),
		MV_10KV(VoltageClass.MV_10KV, 60),
		HV_110KV(VoltageClass.HV_110KV, 200);

		public final VoltageClass voltage;
		public final double amps;
		Voltage(VoltageClass voltage, double amps) { this.voltage = voltage; this.amps = amps; }

		@Override public String getSerializedName() { return voltage.id(); }

		/**
		 * Linear search over the constants. A null or unmatched class falls back to AC_230V.
		 */
		static Voltage of(VoltageClass voltage) {
			for (Voltage v : values()) if (v.voltage == voltage) return v;
			return AC_230V;
		}
	}

	public static final EnumProperty<Voltage> VOLTAGE = EnumProperty.create("voltage", Voltage.class);
	/** Breaker open = circuit tripped / coupling separated. */
	public static final BooleanProperty OPEN = BlockStateProperties.OPEN;
	/** Redstone command: open on power, close on loss. */
	public static final BooleanProperty POWERED = BlockStateProperties.POWERED;
	/** Per-side energisation of the matched network, for comparator output. */
	public static final BooleanProperty LIVE_A = BooleanProperty.create("live_a");
	public static final BooleanProperty LIVE_B = BooleanProperty.create("live_b");

	/**
	 * Delay in game ticks between live checks; at 20 ticks per second that is half a second.
	 */
	private static final int CHECK_TICKS = 10;

	public PowerCouplingBlock(Properties properties) {
		super(properties);
		registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH)
			.setValue(VOLTAGE, Voltage.AC_230V).setValue(OPEN, false).setValue(POWERED, false)
			.setValue(LIVE_A, false).setValue(LIVE_B, false));
	}

	@Override
	protected MapCodec<PowerCouplingBlock> codec() {
		return CODEC;
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(FACING, VOLTAGE, OPEN, POWERED, LIVE_A, LIVE_B);
	}

	/** Sides A and B sit perpendicular to the facing direction. */
	public static Direction sideA(BlockState state) { return state.getValue(FACING).getClockWise(); }

	/**
	 * For facing NORTH, side A is EAST and side B is WEST.
	 */
	public static Direction sideB(BlockState state) { return state.getValue(FACING).getCounterClockWise(); }

	@Override
	public BlockState getStateForPlacement(BlockPlaceContext context) {
		// The front faces back toward the placing player.
		Direction facing = context.getHorizontalDirection().getOpposite();
		// Claim the voltage of the first adjacent grid block that offers one on the facing side.
		VoltageClass voltage = null;
		Level level = context.getLevel();
		BlockPos pos = context.getClickedPos();
		// Candidates are checked in this order: side A, side B, then the block that was clicked
		// against. A grid neighbour whose face toward this position has no class is passed over,
		// and the search goes on.
		for (Direction side : new Direction[] {
			facing.getClockWise(), facing.getCounterClockWise(), context.getClickedFace().getOpposite() }) {
			BlockState adjacent = level.getBlockState(pos.relative(side));
			if (adjacent.getBlock() instanceof GridBlock grid) {
				voltage = grid.gridEntry(adjacent).faceClass(side.getOpposite());
				if (voltage != null) break;
			}
		}
		// POWERED starts at the real signal, so the first neighborChanged only reacts to a true
		// change. OPEN keeps its default of false.
		return defaultBlockState().setValue(FACING, facing)
			.setValue(VOLTAGE, Voltage.of(voltage == null ? VoltageClass.AC_230V : voltage))
			.setValue(POWERED, level.hasNeighborSignal(pos));
	}

	@Override
	public GridEntry gridEntry(BlockState state) {
		// A new entry is built on each call. Both faces share the breaker's class, and closed is
		// the inverse of OPEN.
		GridEntry entry = new GridEntry();
		entry.kind = GridEntry.Kind.BREAKER;
		Voltage v = state.getValue(VOLTAGE);
		entry.face(sideA(state), v.voltage).face(sideB(state), v.voltage);
		entry.ratingAmps = v.amps;
		entry.closed = !state.getValue(OPEN);
		return entry;
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
		// The client only reports success; all changes happen server-side.
		if (!(level instanceof ServerLevel serverLevel)) return InteractionResult.SUCCESS;
		if (player.isShiftKeyDown()) {
			// Shift-use cycles the breaker's voltage class.
			Voltage[] all = Voltage.values();
			// Wraps around: from HV_110KV (ordinal 3), (3 + 1) % 4 gives 0, which is DC_12V.
			// Changing voltage leaves OPEN untouched.
			Voltage next = all[(state.getValue(VOLTAGE).ordinal() + 1) % all.length];
			level.setBlock(pos, state.setValue(VOLTAGE, next), Block.UPDATE_ALL);
			player.sendOverlayMessage(Component.translatable(
				"block.gridworks.power_coupling.voltage", next.voltage.label(), (int) next.amps));
			return InteractionResult.SUCCESS;
		}
		BlockState toggled = setOpen(serverLevel, pos, state, !state.getValue(OPEN));
		player.sendOverlayMessage(status(serverLevel, pos, toggled));
		return InteractionResult.SUCCESS;
	}

	private BlockState setOpen(ServerLevel level, BlockPos pos, BlockState state, boolean open) {
		// Asking for the current state does nothing: no write and no sound, and the same state is
		// returned.
		if (state.getValue(OPEN) == open) return state;
		BlockState newState = state.setValue(OPEN, open);
		level.setBlock(pos, newState, Block.UPDATE_ALL);
		// Opening plays at a lower pitch (0.7) than closing (0.95).
		level.playSound(null, pos, ModSounds.BREAKER_SWITCH, SoundSource.BLOCKS, 1.2f, open ? 0.7f : 0.95f);
		return newState;
	}

	/** Translatable open/closed status line. */
	public static Component status(ServerLevel level, BlockPos pos, BlockState state) {
		VoltageClass voltage = state.getValue(VOLTAGE).voltage;
		return state.getValue(OPEN)
			? Component.translatable("block.gridworks.power_coupling.separated", voltage.label())
				.withStyle(ChatFormatting.GOLD)
			: Component.translatable("block.gridworks.power_coupling.coupled", voltage.label())
				.withStyle(ChatFormatting.GREEN);
	}

	/** Trips the breaker open with sound, sparks and a message to nearby players. */
	public void trip(ServerLevel level, BlockPos pos, BlockState state) {
		// Only a closed breaker trips. An already open one stays silent, with no sparks and no
		// message.
		if (state.getValue(OPEN)) return;
		setOpen(level, pos, state, true);
		level.playSound(null, pos, ModSounds.BREAKER_TRIP, SoundSource.BLOCKS, 1.2f, 0.8f);
		level.sendParticles(ParticleTypes.ELECTRIC_SPARK, pos.getX() + 0.5, pos.getY() + 0.7,
			pos.getZ() + 0.5, 10, 0.3, 0.2, 0.3, 0.05);
		// Tell anyone within 24 blocks in the overlay.
		for (Player near : level.players()) {
			// Compares squared distance against 576 to avoid a square root.
			if (near.distanceToSqr(Vec3.atCenterOf(pos)) < 24.0 * 24.0) {
				near.sendOverlayMessage(Component.translatable("block.gridworks.power_coupling.tripped")
					.withStyle(ChatFormatting.RED));
			}
		}
	}

	@Override
	protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block block, @Nullable Orientation orientation, boolean movedByPiston) {
		// Redstone command: signal opens (separates) the coupling, loss closes it.
		if (level instanceof ServerLevel serverLevel) {
			boolean powered = level.hasNeighborSignal(pos);
			// Acts only on an edge of the redstone signal, so repeated neighbour updates at the
			// same level leave a hand-set position alone.
			if (powered != state.getValue(POWERED)) {
				BlockState commanded = state.setValue(POWERED, powered);
				// Records POWERED with a client-only update. setOpen then receives this commanded
				// state, so its UPDATE_ALL write keeps POWERED. If OPEN already matches, only
				// POWERED changes.
				level.setBlock(pos, commanded, Block.UPDATE_CLIENTS);
				setOpen(serverLevel, pos, commanded, powered);
			}
		}
		super.neighborChanged(state, level, pos, block, orientation, movedByPiston);
	}

	@Override
	protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
		// With no manager, the LIVE flags are left as they are, but the tick still reschedules.
		GridManager manager = GridManager.get();
		if (manager != null) {
			VoltageClass voltage = state.getValue(VOLTAGE).voltage;
			// Each side is looked up one block outward, on the network of the breaker's own class.
			boolean liveA = live(manager.network(level, pos.relative(sideA(state)), voltage));
			boolean liveB = live(manager.network(level, pos.relative(sideB(state)), voltage));
			// Writes only when a flag changes, avoiding a block update on every check.
			if (liveA != state.getValue(LIVE_A) || liveB != state.getValue(LIVE_B)) {
				level.setBlock(pos, state.setValue(LIVE_A, liveA).setValue(LIVE_B, liveB), Block.UPDATE_ALL);
			}
		}
		// Rescheduled unconditionally; this keeps the polling loop alive for the block's lifetime.
		level.scheduleTick(pos, this, CHECK_TICKS);
	}

	private static boolean live(GridManager.@Nullable Network network) {
		// A side counts as live above half its class's nominal voltage. For a nominal 230, 115
		// exactly is not live, while 116 is.
		return network != null && network.volts > network.voltage.volts() * 0.5;
	}

	@Override
	protected boolean hasAnalogOutputSignal(BlockState state) { return true; }

	@Override
	protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos, Direction direction) {
		// Comparator output is 0 when open, 15 when closed with either side live, and 8 when
		// closed with both sides dead.
		if (state.getValue(OPEN)) return 0;
		return state.getValue(LIVE_A) || state.getValue(LIVE_B) ? 15 : 8;
	}

	@Override
	protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
		super.onPlace(state, level, pos, oldState, movedByPiston);
		// Minecraft also calls onPlace when only the state changes, so the grid is notified of
		// OPEN, VOLTAGE and LIVE changes here too.
		GridHooks.placed(level, pos, state);
		// The tick chain is started only when a different block was here before. Otherwise each
		// state write would add another self-rescheduling chain.
		if (!oldState.is(this)) level.scheduleTick(pos, this, CHECK_TICKS);
	}

	@Override
	protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
		// The grid is told before the super call notifies the neighbours.
		GridHooks.removed(level, pos);
		super.affectNeighborsAfterRemoval(state, level, pos, movedByPiston);
	}
}
