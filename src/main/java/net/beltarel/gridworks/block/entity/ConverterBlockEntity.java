package net.beltarel.gridworks.block.entity;

import net.beltarel.gridworks.block.ConverterBlock;
import net.beltarel.gridworks.block.ConverterKind;
import net.beltarel.gridworks.grid.Terminal;
import net.beltarel.gridworks.registry.ModBlockEntities;
import net.beltarel.gridworks.util.ClientHooks;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Converter with an internal energy buffer. The input terminal demands enough to keep the buffer
 * topped up for the recently wanted output; the output terminal offers what the buffer can supply,
 * up to the rating. When a want goes unmet, the wanted output grows quickly; once it is met, it
 * settles back to the actual want plus a small margin.
 */
public class ConverterBlockEntity extends BlockEntity {

    /** Idle loss drawn from the buffer on each output step. */
    public static final double IDLE_WATTS = 2.0;

    /** Seconds of draw the buffer is sized for. */
    private static final double BUFFER_SECONDS = 0.5;

    /**
     * Stored energy in joules, capped at capacityJ and never below 0.
     */
    private double bufferJ;
    private double lastWatts;
    /**
     * Recent output target in watts, at most the rating. Input demand is sized from it.
     */
    private double wanted;

    /** Client-side: the hum sound has been started for this converter. */
    public boolean humming;

    public ConverterBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CONVERTER, pos, state);
    }

    public double lastWatts() {
        return lastWatts;
    }

    private double capacityJ(ConverterKind kind) {
        // Half a second of rated output.
        return kind.ratedWatts * BUFFER_SECONDS;
    }

    public Terminal inputTerminal(ConverterKind kind) {
        // the nominal buffer held at the recent load; topping it costs inefficiency
        double nominalJ = wanted * BUFFER_SECONDS;
        // The shortfall against the nominal buffer is spread over 0.5 s. For example, wanting 100
        // W gives 50 J nominal, and a 20 J buffer adds 60 W.
        double topUp = Math.max(0, nominalJ - bufferJ) / BUFFER_SECONDS;
        double asked = Math.min(kind.ratedWatts, (wanted + topUp) / kind.efficiency);
        return Terminal.consumer(asked, received -> {
            // Credits received power over 0.5 s, less conversion loss, never above capacity.
            bufferJ = Math.min(capacityJ(kind), bufferJ + received * BUFFER_SECONDS * kind.efficiency);
            setChanged();
        });
    }

    public Terminal outputTerminal(ConverterKind kind) {
        // offer what the buffer can supply, capped at the rating
        double serviceable = Math.min(kind.ratedWatts, Math.max(bufferJ / BUFFER_SECONDS, 0));
        return Terminal.producer(serviceable, received -> {
            double delivered = Math.min(received, serviceable);
            // The 2 W idle loss is charged even when nothing is delivered.
            bufferJ = Math.max(0, bufferJ - (delivered + IDLE_WATTS) * BUFFER_SECONDS);
            lastWatts = delivered;
            // Counts as active only above 0.2% of the rating, so trickle loads do not flicker the
            // state.
            setActive(delivered > kind.ratedWatts * 0.002);
            setChanged();
        }).wants(want -> {
            // A 0.01 W tolerance keeps rounding from counting as unmet.
            boolean unmet = want > lastWatts + 0.01;
            if (unmet) {
                // Grows by at least doubling. For example, wanted 40 and want 100 gives max(80,
                // 200) = 200 W, capped at the rating.
                wanted = Math.min(kind.ratedWatts, Math.max(wanted * 2, want * 1.5 + 50));
            } else {
                wanted = Math.min(kind.ratedWatts, want + 2);
            }
            // keep the stored energy within the buffer sized for the current want
            bufferJ = Math.min(bufferJ, Math.max(wanted, 2) * BUFFER_SECONDS * 1.5);
        });
    }

    private void setActive(boolean active) {
        if (level == null || level.isClientSide()) {
            return;
        }
        BlockState state = getBlockState();
        if (state.getBlock() instanceof ConverterBlock && state.getValue(ConverterBlock.ACTIVE) != active) {
            level.setBlock(worldPosition, state.setValue(ConverterBlock.ACTIVE, active), Block.UPDATE_CLIENTS);
        }
    }

    public static void clientTick(Level level, BlockPos pos, BlockState state, ConverterBlockEntity converter) {
        // The hum starts once per block entity. Nothing here resets humming.
        if (state.getValue(ConverterBlock.ACTIVE) && !converter.humming) {
            converter.humming = true;
            ClientHooks.transformerHum.accept(converter);
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Missing keys load as 0. lastWatts is not saved and restarts at 0.
        bufferJ = input.getDoubleOr("buffer", 0);
        wanted = input.getDoubleOr("wanted", 0);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putDouble("buffer", bufferJ);
        output.putDouble("wanted", wanted);
    }
}
