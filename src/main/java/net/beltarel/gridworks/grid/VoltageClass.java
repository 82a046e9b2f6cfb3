package net.beltarel.gridworks.grid;

import net.minecraft.network.chat.Component;

/**
 * A voltage class: a nominal voltage, whether it is DC, and the colour it is shown in.
 */
public enum VoltageClass {
    /** DC low voltage. */
    DC_12V("dc_12v", 13.8, true, 0xFFE04040),
    /** AC low voltage. */
    AC_230V("ac_230v", 230, false, 0xFFE0E0E0),
    /** AC medium voltage. */
    MV_10KV("mv_10kv", 10_000, false, 0xFFF0A030),
    /** AC high voltage. */
    HV_110KV("hv_110kv", 110_000, false, 0xFF60A0FF);

    /** Stable id, used in translation keys. */
    private final String id;
    /** Nominal voltage. */
    private final double volts;
    /**
     * Marks direct current; only DC_12V sets it.
     */
    private final boolean dc;
    /** ARGB display colour. */
    private final int color;

    VoltageClass(String id, double volts, boolean dc, int color) {
        this.id = id;
        this.volts = volts;
        this.dc = dc;
        this.color = color;
    }

    public String id() {
        return id;
    }

    public double volts() {
        return volts;
    }

    public boolean isDc() {
        return dc;
    }

    public int color() {
        return color;
    }

    /** Translatable display label. */
    public Component label() {
        return Component.translatable("gridworks.voltage." + id);
    }

    /**
     * Faces store ordinal + 1, so reordering constants changes saved faces. Out-of-range indexes
     * return null.
     */
    public static VoltageClass byOrdinal(int i) {
        VoltageClass[] v = values();
        return i >= 0 && i < v.length ? v[i] : null;
    }
}
