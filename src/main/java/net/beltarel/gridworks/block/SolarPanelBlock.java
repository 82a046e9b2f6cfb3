package net.beltarel.gridworks.block;

import java.util.List;

import net.beltarel.gridworks.grid.GridEntry;
import net.beltarel.gridworks.grid.GridMachineBlock;
import net.beltarel.gridworks.grid.Terminal;
import net.beltarel.gridworks.grid.VoltageClass;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Flat panel array, a pure 12 V DC source. Output follows the
 * {@link EnvironmentAttributes#SUN_ANGLE sun angle}: peak at noon, zero at
 * night and under sky blockers, reduced by rain and thunder.
 */
public class SolarPanelBlock extends Block implements GridMachineBlock {

	/** Peak 12 V DC output at full noon with a clear sky, in watts. */
	public static final double PEAK_WATTS = 200.0;

	private static final VoxelShape SHAPE = Block.box(0, 0, 0, 16, 4, 16);

	public SolarPanelBlock(Properties properties) {
		super(properties);
	}

	/**
	 * 0..1 output factor: sun-angle cosine (noon 1, horizon/night 0)
	 * attenuated by the sky brightness the panel actually sees.
	 */
	public static double sunFactor(Level level, BlockPos pos) {
		// Dimensions without sky light never produce.
		if (!level.dimensionType().hasSkyLight()) return 0.0;
		int sky = level.getEffectiveSkyBrightness(pos);
		if (sky <= 0) return 0.0; // in shadow (or night)
		float angleRadians = level.environmentAttributes()
			.getValue(EnvironmentAttributes.SUN_ANGLE, pos) * Mth.DEG_TO_RAD;
		// Cosine of the sun angle: 0° gives 1 at noon, 90° gives 0 at the horizon.
		double elevation = Mth.cos(angleRadians);
		if (elevation <= 0) return 0.0; // sun below the horizon
		// The 1.2 power steepens the fall-off away from noon. Elevation 0.5 under sky brightness
		// 12 gives 0.5^1.2 × 12/15 ≈ 0.435 × 0.8 ≈ 0.35.
		double factor = Math.pow(elevation, 1.2) * (sky / 15.0);
		// Thunder replaces the rain penalty rather than compounding with it.
		if (level.isThundering()) {
			factor *= 0.25;
		} else if (level.isRaining()) {
			factor *= 0.45;
		}
		return Mth.clamp(factor, 0.0, 1.0);
	}

	@Override
	protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return SHAPE;
	}

	@Override
	public GridEntry gridEntry(BlockState state) {
		return GridEntry.machine().allFaces(VoltageClass.DC_12V);
	}

	@Override
	public void terminals(ServerLevel level, BlockPos pos, BlockState state, VoltageClass voltage, List<Terminal> out) {
		double watts = PEAK_WATTS * sunFactor(level, pos);
		// Below 0.5 W, a factor under 0.0025, no terminal is offered. The callback ignores the
		// power it receives. Clear noon in rain gives 200 × 0.45 = 90 W.
		if (watts > 0.5) out.add(Terminal.producer(watts, power -> {}));
	}

	@Override
	protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
		super.onPlace(state, level, pos, oldState, movedByPiston);
		MachineHelper.placed(level, pos, state);
	}

	@Override
	protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
		MachineHelper.removed(level, pos);
		super.affectNeighborsAfterRemoval(state, level, pos, movedByPiston);
	}
}
