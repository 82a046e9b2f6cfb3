package net.beltarel.gridworks.block.entity;

import java.util.Locale;

import net.beltarel.gridworks.Gridworks;
import net.beltarel.gridworks.block.LifepoBlock;
import net.beltarel.gridworks.block.LifepoKind;
import net.beltarel.gridworks.grid.GridManager;
import net.beltarel.gridworks.grid.Terminal;
import net.beltarel.gridworks.registry.ModBlockEntities;
import net.beltarel.gridworks.registry.ModComponents;
import net.beltarel.gridworks.registry.ModSounds;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * A LiFePO4 battery. Holds the charge and BMS state and exposes them to the grid as a storage
 * {@link Terminal}. The charge travels with the item as {@link ModComponents#CHARGE_AH}.
 */
public class LifepoBlockEntity extends BlockEntity {
    /**
     * Ticks an OVERCURRENT trip stays open before it clears itself.
     */
    private static final int OVERCURRENT_RESET_TICKS = 60;

    /**
     * Battery management system state. Tripped states present to the grid as a hard cutoff.
     */
    public enum Bms { OK, OVERCURRENT, UNDERVOLTAGE }

    private final LifepoKind kind;
    private double ampHours;
    private Bms bms = Bms.OK;
    private int overSolves;
    private long bmsUntil;

    // last solved current and terminal voltage
    private double amps;
    private double volts;

    public LifepoBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.LIFEPO4, pos, state);
        // Falls back to AH18 if the state's block is not a LifepoBlock. A new cell starts full.
        this.kind = state.getBlock() instanceof LifepoBlock b ? b.kind() : LifepoKind.AH18;
        this.ampHours = kind.ampHours;
        this.volts = LifepoKind.openCircuitVolts(1);
    }

    public LifepoKind kind() { return kind; }
    public double soc() { return ampHours / kind.ampHours; }
    public double ampHours() { return ampHours; }
    /**
     * A tripped cell reads 0 V to the grid.
     */
    public double volts() { return tripped() ? 0 : volts; }
    public double amps() { return amps; }
    public Bms bms() { return bms; }

    public void setAmpHours(double ah) {
        this.ampHours = Math.clamp(ah, 0, kind.ampHours);
        this.volts = LifepoKind.openCircuitVolts(soc());
        setChanged();
        updateLevel();
    }

    private boolean tripped() {
        // OVERCURRENT clears lazily, on the first check at or after bmsUntil, and only while in a
        // level. UNDERVOLTAGE is cleared only by charging, in flow.
        if (bms == Bms.OVERCURRENT && level != null && level.getGameTime() >= bmsUntil) bms = Bms.OK;
        return bms != Bms.OK;
    }

    public Terminal terminal() {
        double soc = soc();
        double ocv = LifepoKind.openCircuitVolts(soc);
        boolean off = tripped();
        // Supply: nothing while the BMS is open or the cell is empty.
        double maxOut = off || ampHours <= 0 ? 0 : 2.0 * kind.maxAmps * ocv;
        // Acceptance, tapered as the cell fills.
        double maxIn = kind.chargeAmps * LifepoKind.CHARGE_V * LifepoKind.taper(soc);
        // Stored energy is given at 12.8 V, so 10 Ah reports as 128 Wh.
        return Terminal.storage(maxIn, maxOut, this::flow)
                .contents(ampHours * LifepoKind.NOMINAL_V, kind.capacityWh())
                .voltage(this::volts);
    }

    /**
     * Apply the power the bus actually allotted for this tick: converts it to amps, trips the
     * BMS on overcurrent or undervoltage, and updates charge, terminal voltage and the block's
     * fill state.
     */
    private void flow(double watts) {
        // The step length is converted to hours: a 1 s step is 1/3600 h.
        double hours = GridManager.batterySeconds() / 3600.0;
        double ocv = LifepoKind.openCircuitVolts(soc());
        if (watts > 0) {
            double a = kind.chargeAmps(ocv, watts);
            amps = a;
            overSolves = 0;
            volts = Math.min(LifepoKind.CHARGE_V, ocv + a * kind.ohms);
            // Only 99% of the charging current is stored. For example, 10 A for 0.36 s adds
            // 0.00099 Ah.
            ampHours += a * hours * 0.99;
            if (bms == Bms.UNDERVOLTAGE) bms = Bms.OK;
        } else if (watts < 0) {
            double a = kind.dischargeAmps(ocv, -watts);
            // The trip returns early. Charge and block state are then left as they were before
            // this solve.
            if (Double.isNaN(a)) { // no current can deliver this power
                trip(Bms.OVERCURRENT);
                return;
            }
            amps = -a;
            volts = ocv - a * kind.ohms;
            ampHours -= a * hours;
            // Two consecutive solves over the rating before the BMS opens, so a single
            // transient doesn't cut power.
            if (a > kind.maxAmps) {
                // The counter is reset by any in-rating discharge, by charging, by an idle step or
                // by a trip.
                if (++overSolves >= 2) {
                    trip(Bms.OVERCURRENT);
                }
            } else {
                overSolves = 0;
            }
            // Charge for this step is already deducted before the undervoltage check. The clamp
            // below still runs, after an overcurrent trip too.
            if (bms != Bms.OVERCURRENT && (volts < LifepoKind.CUTOFF_V || ampHours <= 0)) {
                trip(Bms.UNDERVOLTAGE);
            }
        } else {
            amps = 0;
            volts = ocv;
            overSolves = 0;
        }
        // Covers both overfilling while charging and running below zero while discharging.
        ampHours = Math.clamp(ampHours, 0, kind.ampHours);
        setChanged();
        updateLevel();
    }

    private void trip(Bms why) {
        bms = why;
        overSolves = 0;
        amps = 0;
        volts = LifepoKind.openCircuitVolts(soc());
        if (level != null) {
            // The reset time is set for every trip, but only OVERCURRENT reads it.
            bmsUntil = level.getGameTime() + OVERCURRENT_RESET_TICKS;
            level.playSound(null, worldPosition, ModSounds.BREAKER_SWITCH, SoundSource.BLOCKS, 0.5f, 1.8f);
        }
        Gridworks.LOGGER.debug("LiFePO4 at {}: BMS {}", worldPosition.toShortString(), why);
    }

    // -------- readouts ----------

    /** Status line describing this cell's charge, current and BMS state. */
    public Component status() {
        // Currents under 5 mA show as idle.
        Component current = Math.abs(amps) < 0.005
                ? Component.translatable("block.gridworks.lifepo4.idle")
                : Component.translatable(amps > 0 ? "block.gridworks.lifepo4.charging" : "block.gridworks.lifepo4.discharging",
                        String.format(Locale.ROOT, "%.1f A", Math.abs(amps)));
        return Component.translatable("block.gridworks.lifepo4.status",
                String.valueOf((int) kind.ampHours),
                String.format(Locale.ROOT, "%.2f V", tripped() ? LifepoKind.openCircuitVolts(soc()) : volts),
                String.format(Locale.ROOT, "%.0f", soc() * 100),
                String.format(Locale.ROOT, "%.1f", ampHours),
                current,
                Component.translatable("block.gridworks.lifepo4.bms." + bms.name().toLowerCase(Locale.ROOT)));
    }

    // -------- block state / item transfer ----------

    private void updateLevel() {
        if (level == null || level.isClientSide()) return;
        // Maps charge onto 0..4. The -0.01 keeps a value just over a boundary in the lower step.
        // For example, soc 0.50 and 0.501 give 2, 0.51 gives 3, empty gives 0 and full gives 4.
        int charge = (int) Math.ceil(soc() * 4 - 0.01);
        charge = Math.clamp(charge, 0, 4);
        BlockState s = getBlockState();
        if (s.getBlock() instanceof LifepoBlock && s.getValue(LifepoBlock.CHARGE) != charge) {
            level.setBlock(worldPosition, s.setValue(LifepoBlock.CHARGE, charge), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    protected void applyImplicitComponents(DataComponentGetter components) {
        super.applyImplicitComponents(components);
        Float ah = components.get(ModComponents.CHARGE_AH);
        // An item without the component places as a full cell.
        this.ampHours = ah == null ? kind.ampHours : Math.clamp(ah, 0, kind.ampHours);
        this.volts = LifepoKind.openCircuitVolts(soc());
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder builder) {
        super.collectImplicitComponents(builder);
        // Stored as a float, so the charge carried by the item is rounded.
        builder.set(ModComponents.CHARGE_AH, (float) ampHours);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        this.ampHours = Math.clamp(input.getDoubleOr("ah", kind.ampHours), 0, kind.ampHours);
        // Only UNDERVOLTAGE survives a reload. bmsUntil is not saved, so any other state loads as
        // OK.
        this.bms = input.getStringOr("bms", "OK").equals("UNDERVOLTAGE") ? Bms.UNDERVOLTAGE : Bms.OK;
        this.volts = LifepoKind.openCircuitVolts(soc());
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putDouble("ah", ampHours);
        output.putString("bms", bms.name());
    }
}
