package net.beltarel.gridworks.block;

/**
 * The LiFePO4 battery sizes. Amp-hours set capacity, internal resistance
 * sets how far the voltage sags under load, and the maximum current is
 * {@link #MAX_C_RATE} times the capacity.
 *
 * Discharge solves P = V·I − I²R against a charge-dependent OCV table;
 * charging runs at full power up to 90% and then tapers linearly.
 */
public enum LifepoKind {
    //      id            ah   ohms  chargeAmps
    AH6 ("lifepo4_6ah",   6,   0.05,  3),
    AH8 ("lifepo4_8ah",   8,   0.04,  4),
    AH18("lifepo4_18ah", 18,   0.025, 9),
    AH50("lifepo4_50ah", 50,   0.012, 10);

    /** Maximum discharge current as a multiple of capacity. */
    public static final double MAX_C_RATE = 3.0;
    /** Nominal pack voltage. */
    public static final double NOMINAL_V = 12.8;
    /** full discharge point */
    public static final double CUTOFF_V = 10.0;
    /** Charge voltage. */
    public static final double CHARGE_V = 14.6;

    /** { soc, ocv } pairs — the open-circuit curve. */
    private static final double[][] OCV = {
            { 0.00, 10.0 }, { 0.01, 11.0 }, { 0.03, 11.8 }, { 0.05, 12.2 },
            { 0.09, 12.5 }, { 0.14, 12.6 }, { 0.17, 12.8 }, { 0.20, 12.9 },
            { 0.30, 13.0 }, { 0.40, 13.1 }, { 0.70, 13.2 }, { 0.90, 13.3 },
            { 0.99, 13.4 }, { 1.00, 13.6 }
    };

    public final String id;
    public final double ampHours;
    public final double ohms;
    public final double maxAmps;
    public final double chargeAmps;

    LifepoKind(String id, double ampHours, double ohms, double chargeAmps) {
        this.id = id;
        this.ampHours = ampHours;
        this.ohms = ohms;
        // Maximum current is capacity times 3. For example, AH6 gives 18 A and AH50 gives 150 A.
        this.maxAmps = ampHours * MAX_C_RATE;
        this.chargeAmps = chargeAmps;
    }

    public double capacityWh() {
        // For example, AH6 holds 6 × 12.8 = 76.8 Wh.
        return ampHours * NOMINAL_V;
    }

    /** OCV at a state of charge, linear between the table's knots. */
    public static double openCircuitVolts(double soc) {
        // SOC at or below 0 clamps to 10.0 V, and anything above 1.0 falls through to 13.6 V.
        if (soc <= 0) return OCV[0][1];
        for (int i = 1; i < OCV.length; i++) {
            if (soc <= OCV[i][0]) {
                // Knot SOCs rise strictly, so the divisor is never zero. For example, SOC 0.5 lies
                // a third of the way from 0.40 to 0.70, giving about 13.133 V.
                double t = (soc - OCV[i - 1][0]) / (OCV[i][0] - OCV[i - 1][0]);
                return OCV[i - 1][1] + t * (OCV[i][1] - OCV[i - 1][1]);
            }
        }
        return OCV[OCV.length - 1][1];
    }

    /**
     * Discharge current supplying a load, solved against the cell:
     * I = (OCV − √(OCV² − 4·R·P)) / 2R. {@code Double.NaN} when the
     * cell cannot physically supply the power at that open-circuit voltage.
     */
    public double dischargeAmps(double ocv, double watts) {
        // A negative discriminant means the load exceeds OCV²/4R. For example, AH6 at 12.8 V tops
        // out at 819.2 W.
        double disc = ocv * ocv - 4 * ohms * watts;
        // This takes the smaller root, the low-current operating point. Callers must check for
        // NaN.
        return disc < 0 ? Double.NaN : (ocv - Math.sqrt(disc)) / (2 * ohms);
    }

    /** Charge current from a charger, solved with the cell's sag: I = (−OCV + √(OCV² + 4·R·P)) / 2R. */
    public double chargeAmps(double ocv, double watts) {
        // This takes the positive root. For watts ≥ 0 the square root is always real.
        return (-ocv + Math.sqrt(ocv * ocv + 4 * ohms * watts)) / (2 * ohms);
    }

    /**
     * Fraction of charge power accepted: full power up to 90% state of
     * charge, then linearly down to a 4% floor, and none once full.
     */
    public static double taper(double soc) {
        // For example, SOC 0.95 gives 0.5, 0.99 gives 0.1, 0.996 hits the 0.04 floor, and 0.999 or
        // more gives 0.
        return soc >= 0.999 ? 0 : (soc <= 0.90 ? 1.0 : Math.max(0.04, (1 - soc) / 0.10));
    }
}
