/*
 * Holds a battery charge in watt-hours, clamped to 0–2400, and exposes it to the grid as a storage
 * terminal. Each terminal() call sizes the charge and discharge limits from the current charge and
 * GridManager.storageSeconds(). The terminal's callback converts signed watts back to watt-hours
 * and writes them through setStoredWh, which marks the entity changed and updates the block's
 * CHARGE state from 0 to 4. Only storedWh is saved.
 */
package net.beltarel.gridworks.block.entity;

import net.beltarel.gridworks.block.BatteryBlock;
import net.beltarel.gridworks.grid.GridManager;
import net.beltarel.gridworks.grid.Terminal;
import net.beltarel.gridworks.registry.ModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Stores energy in watt-hours. The block state mirrors the stored charge for rendering.
 */
public class BatteryBlockEntity extends BlockEntity {

    private double storedWh;

    public BatteryBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.BATTERY, pos, state);
    }

    public double storedWh() {
        return storedWh;
    }

    public void setStoredWh(double wh) {
        // Clamped into 0–2400, so overshooting inputs saturate instead of failing.
        this.storedWh = Math.max(0, Math.min(2400.0, wh));
        setChanged();
        updateLevel();
    }

    public Terminal terminal() {
        double seconds = GridManager.storageSeconds();
        // Headroom and charge are each spread over one storage step. For example, with 1800 Wh
        // stored, 600 Wh of space and 1800 Wh of energy become 2,160,000/s and 6,480,000/s watts
        // for s = storageSeconds(), before the 1200 W caps.
        double spaceWatts = (2400.0 - storedWh) * 3600.0 / seconds;
        double energyWatts = storedWh * 3600.0 / seconds;
        // The accept limit is divided by 0.9 because only 90% of the input is credited, so
        // accepting spaceWatts/0.9 stores exactly the free space.
        return Terminal.storage(Math.min(1200.0, spaceWatts / 0.9),
                Math.min(1200.0, energyWatts),
                watts -> {
                    // Converts watts over one storage step into watt-hours. For example, 100 W
                    // with s seconds gives 100·s/3600 Wh, and positive values count as charging.
                    double wh = watts * GridManager.storageSeconds() / 3600.0;
                    // energy is credited efficiency-derated; energy released is never discounted
                    setStoredWh(storedWh + (watts > 0 ? wh * 0.9 : wh));
                })
                .contents(storedWh, 2400.0);
    }

    private void updateLevel() {
        if (level == null || level.isClientSide()) {
            return;
        }
        // Maps charge onto five levels. For example, 1500 Wh gives 2.5, which Math.round turns
        // into 3.
        int charge = (int) Math.round(storedWh / 2400.0 * 4.0);
        BlockState state = getBlockState();
        // The state is written only when the block is still a BatteryBlock and the level actually
        // differs; UPDATE_CLIENTS only re-syncs the render.
        if (state.getBlock() instanceof BatteryBlock && state.getValue(BatteryBlock.CHARGE) != charge) {
            level.setBlock(worldPosition, state.setValue(BatteryBlock.CHARGE, charge), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A missing key loads as 0. Loading bypasses setStoredWh, so there is no clamp or CHARGE
        // update here.
        storedWh = input.getDoubleOr("stored_wh", 0);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putDouble("stored_wh", storedWh);
    }
}
