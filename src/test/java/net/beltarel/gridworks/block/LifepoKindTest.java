/*
 * Pins LifepoKind's open-circuit curve, the AH6 cell's current solvers and the charge taper with
 * plain assertions, without starting a game. openCircuitVolts maps state of charge to volts and
 * holds its end values outside 0..1. dischargeAmps and chargeAmps solve the power equations using
 * the cell's ohms. taper scales charging near full.
 */
package net.beltarel.gridworks.block;

import static net.beltarel.gridworks.block.LifepoKind.AH6;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The cell's open-circuit curve, its currents under load and charge, and the charge taper. */
class LifepoKindTest {
    @Test
    void openCircuitVoltsFollowTheTable() {
        // Inputs below 0 and above 1 give the end values, 10.0 V and 13.6 V, instead of extending
        // the curve.
        assertEquals(10.0, LifepoKind.openCircuitVolts(-0.5));
        assertEquals(10.0, LifepoKind.openCircuitVolts(0));
        // At 0.01 the curve already reads 11.0 V, so it rises a full volt just above empty.
        assertEquals(11.0, LifepoKind.openCircuitVolts(0.01));
        assertEquals(13.0, LifepoKind.openCircuitVolts(0.30), 1e-12);
        // 0.5 lands a third of the way across a 0.1 V step above 13.1 V, so points between entries
        // are interpolated linearly.
        assertEquals(13.1 + 0.1 / 3, LifepoKind.openCircuitVolts(0.5), 1e-12);
        assertEquals(13.5, LifepoKind.openCircuitVolts(0.995), 1e-9);
        assertEquals(13.6, LifepoKind.openCircuitVolts(1));
        assertEquals(13.6, LifepoKind.openCircuitVolts(1.5));
    }

    @Test
    void currentsSolveTheSag() {
        // discharge: P = V I - I^2 R on the low-current root
        double i = AH6.dischargeAmps(12.8, 100);
        assertEquals(100, 12.8 * i - i * i * AH6.ohms, 1e-9);
        // Of the two roots, the one below OCV/(2R) is kept: current stays low and terminal volts
        // OCV − IR stay above half the OCV.
        assertTrue(i < 12.8 / (2 * AH6.ohms));
        // Zero power gives zero current, not the other root at OCV/R.
        assertEquals(0, AH6.dischargeAmps(12.8, 0));
        // past OCV^2 / 4R (819.2 W) no current can deliver it
        assertTrue(Double.isNaN(AH6.dischargeAmps(12.8, 820)));
        // At the maximum the roots meet: 12.8² / 4R = 819.2 gives R = 0.05 Ω, so I = 12.8 / 0.1 =
        // 128 A.
        assertEquals(12.8 / (2 * AH6.ohms), AH6.dischargeAmps(12.8, 819.2), 1e-6);
        // charge: P = V I + I^2 R
        double c = AH6.chargeAmps(13.2, 43.8);
        // Charging power also covers I²R, so the current comes out a little below 43.8 / 13.2 ≈
        // 3.32 A.
        assertEquals(43.8, 13.2 * c + c * c * AH6.ohms, 1e-9);
    }

    @Test
    void chargeTapersAboveNinetyPercent() {
        // The factor is 1 up to and including 0.9, then falls to 0.5 at 0.95, 0.1 at 0.99, 0.04 at
        // 0.997 and 0 by 0.999.
        assertEquals(1.0, LifepoKind.taper(0.5));
        assertEquals(1.0, LifepoKind.taper(0.9));
        assertEquals(0.5, LifepoKind.taper(0.95), 1e-9);
        assertEquals(0.1, LifepoKind.taper(0.99), 1e-9);
        assertEquals(0.04, LifepoKind.taper(0.997), 1e-12);
        assertEquals(0, LifepoKind.taper(0.999));
    }
}
