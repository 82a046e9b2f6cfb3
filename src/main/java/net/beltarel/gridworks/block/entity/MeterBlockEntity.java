/*
 * Keeps a meter's running energy total and its latest power reading, and pushes both to clients.
 * The grid side calls record with each reading. Each client tick then turns the synced watts into
 * disc rotation for rendering. The update tag is the same data as the save, so clients load it
 * through loadAdditional.
 */
package net.beltarel.gridworks.block.entity;

import net.beltarel.gridworks.registry.ModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * The kWh meter's memory. The energy total and instantaneous watts live here and are synced
 * to clients when the power changes noticeably or on every fourth reading; the disc is
 * animated client-side.
 */
public class MeterBlockEntity extends BlockEntity {
    private double totalWh;
    private double watts;
    /**
     * Readings since the last sync packet.
     */
    private int sinceSync;

    /** Client-side disc position. */
    public float disc;
    public float prevDisc;

    public MeterBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.METER, pos, state);
    }

    public double totalWh() {
        return totalWh;
    }

    public double watts() {
        return watts;
    }

    /** Adds a reading of {@code watts} held for {@code seconds} to the total. */
    public void record(double watts, double seconds) {
        // Watts times seconds over 3600 gives watt-hours, e.g. 3600 W held for 1 s adds 1 Wh.
        totalWh += watts * seconds / 3600;
        // The threshold is 5% of the previous reading but at least 1 W, e.g. 50 W around 1000 W, 1
        // W below 20 W.
        boolean changed = Math.abs(watts - this.watts) > Math.max(1, this.watts * 0.05);
        this.watts = watts;
        setChanged();
        // When the change is large, the counter increment is skipped by short-circuit and the
        // counter is reset anyway.
        if (level != null && (changed || ++sinceSync >= 4)) {
            sinceSync = 0;
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    public static void clientTick(Level level, BlockPos pos, BlockState state, MeterBlockEntity meter) {
        meter.prevDisc = meter.disc;
        // The disc moves watts/50 per tick, capped at 40, so 500 W moves it 10 per tick and 2000 W
        // or more moves it 40.
        meter.disc += (float) Math.min(40, meter.watts / 50);
    }

    // -------- sync ----------

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        totalWh = input.getDoubleOr("total_wh", 0);
        watts = input.getDoubleOr("watts", 0);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putDouble("total_wh", totalWh);
        output.putDouble("watts", watts);
    }

    @Override
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Clients receive total_wh and watts exactly as saved.
        return saveCustomOnly(registries);
    }
}
