package net.beltarel.gridworks.block;

import net.beltarel.gridworks.grid.VoltageClass;

/**
 * Power conversion equipment. Substations and distribution transformers
 * are reversible; power supplies and inverters convert one way only.
 */
public enum ConverterKind {
    //      front                  back                  W      η    reversible
    SUBSTATION  (VoltageClass.MV_10KV, VoltageClass.HV_110KV, 5_000_000, 0.99, true),
    DISTRIBUTION(VoltageClass.AC_230V, VoltageClass.MV_10KV,    250_000, 0.98, true),
    POWER_SUPPLY(VoltageClass.DC_12V,  VoltageClass.AC_230V,      1500, 0.90, false),
    INVERTER    (VoltageClass.AC_230V, VoltageClass.DC_12V,       2000, 0.92, false);

    public final VoltageClass front;
    public final VoltageClass back;
    public final double ratedWatts;
    public final double efficiency;
    public final boolean reversible;

    ConverterKind(VoltageClass front, VoltageClass back, double ratedWatts, double efficiency, boolean reversible) {
        this.front = front;
        this.back = back;
        this.ratedWatts = ratedWatts;
        this.efficiency = efficiency;
        this.reversible = reversible;
    }

    /** The input side for a given flow direction (stepUp = front → back for reversible kinds). */
    public VoltageClass input(boolean stepUp) {
        // Non-reversible kinds ignore stepUp and always take power in at back. For example,
        // POWER_SUPPLY takes 230 V in.
        return stepUp && reversible ? front : back;
    }

    /**
     * This is always the side opposite input(stepUp). For example, POWER_SUPPLY gives 12 V out.
     */
    public VoltageClass output(boolean stepUp) {
        return stepUp && reversible ? back : front;
    }
}
