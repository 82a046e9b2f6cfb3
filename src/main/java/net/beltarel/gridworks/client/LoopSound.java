/*
 * A client sound tied to a block entity's lifetime. The constructor fixes position, volume and
 * looping, and each tick asks the playing supplier whether to keep going.
 */
package net.beltarel.gridworks.client;

import java.util.function.BooleanSupplier;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * A looping sound at a block entity's centre. It plays while {@code playing} holds and stops,
 * running {@code onStop} once, when it no longer does or the block entity is gone.
 */
public class LoopSound extends AbstractTickableSoundInstance {
    private final BlockEntity be;
    private final BooleanSupplier playing;
    private final Runnable onStop;

    public LoopSound(SoundEvent sound, BlockEntity be, float volume, BooleanSupplier playing, Runnable onStop) {
        // The sound plays in the BLOCKS source, so the player's block volume setting applies.
        super(sound, SoundSource.BLOCKS, SoundInstance.createUnseededRandom());
        this.be = be;
        this.playing = playing;
        this.onStop = onStop;
        // Loops with no pause between repeats.
        this.looping = true;
        this.delay = 0;
        this.volume = volume;
        BlockPos pos = be.getBlockPos();
        // Adding 0.5 on each axis to the block's corner puts the sound at the block centre. The
        // position is set once and never updated in tick.
        this.x = pos.getX() + 0.5;
        this.y = pos.getY() + 0.5;
        this.z = pos.getZ() + 0.5;
    }

    @Override
    public void tick() {
        // Once stopped, later ticks do nothing, so onStop runs a single time.
        if (!isStopped() && (be.isRemoved() || !playing.getAsBoolean())) {
            // stop() runs before onStop, so the callback sees the sound already stopped.
            stop();
            onStop.run();
        }
    }
}
