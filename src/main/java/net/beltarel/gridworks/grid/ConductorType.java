package net.beltarel.gridworks.grid;

/**
 * A wire or cable type: its voltage class, its ampacity and its maximum span.
 * A span of 0 marks a cable; a positive span marks an overhead line with that
 * maximum length in blocks.
 * <p>The ordinal is stored in the save, so it is the one thing about this enum that may not change.
 */
public enum ConductorType {
    /**
     * Only append new constants, since saved wires and entries refer to types by ordinal.
     */
    DC_CABLE("dc_cable", VoltageClass.DC_12V, 30, 0),
    DC_HEAVY_CABLE("dc_heavy_cable", VoltageClass.DC_12V, 200, 0),
    POWER_CABLE("power_cable", VoltageClass.AC_230V, 16, 0),
    LV_UNDERGROUND_CABLE("lv_underground_cable", VoltageClass.AC_230V, 100, 0),
    MV_CABLE("mv_cable", VoltageClass.MV_10KV, 40, 0),
    LV_LINE("lv_line", VoltageClass.AC_230V, 100, 24),
    MV_LINE("mv_line", VoltageClass.MV_10KV, 60, 48),
    HV_LINE("hv_line", VoltageClass.HV_110KV, 200, 96);

    private final String id;
    private final VoltageClass voltage;
    private final double amps;
    private final int span;

    ConductorType(String id, VoltageClass voltage, double amps, int span) {
        this.id = id;
        this.voltage = voltage;
        this.amps = amps;
        this.span = span;
    }

    public String id() {
        return id;
    }

    public VoltageClass voltage() {
        return voltage;
    }

    /** Rated current in amps. */
    public double amps() {
        return amps;
    }

    /** The rated current at the class's own voltage, in watts. */
    public double watts() {
        // DC_CABLE gives 30 A × 13.8 V = 414 W; HV_LINE gives 200 A × 110 kV = 22 MW.
        return amps * voltage.volts();
    }

    public boolean isLine() {
        return span > 0;
    }

    public int maxSpan() {
        return span;
    }

    /**
     * Any index outside the enum, including -1, returns null.
     */
    public static ConductorType byOrdinal(int i) {
        ConductorType[] v = values();
        return i >= 0 && i < v.length ? v[i] : null;
    }
}
