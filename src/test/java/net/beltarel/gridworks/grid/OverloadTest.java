/*
 * Lays out generator, cable, coupling, passthrough and overhead-line rigs that draw more than
 * their conductors carry, then advances time and reads sounds, particles and block states. A solve
 * runs every 10 ticks: each overloaded solve adds heat, a lighter load lets it drain, and a
 * conductor past its limit fails. The tick counts therefore pin down how many solves each step
 * takes.
 */
package net.beltarel.gridworks.grid;

import static net.beltarel.gridworks.Rigs.row;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.beltarel.gridworks.GameTest;

import org.junit.jupiter.api.Test;

/** J6: an overload burns a cable or a passthrough's cable, trips a coupling and snaps a line; heat cools. */
class OverloadTest extends GameTest {
    /** 5 kW into 6 kW of heaters: 22.1 A on the 16 A power cable at x 1 (ratio 1.38, heat +0.45 a solve). */
    private void cableRow(int z) {
        run(row("generator", 0, 0, z));
        run(row("electric_heater", 2, 4, z));
    }

    @Test
    void overloadsBurnTripAndSnap() {
        cableRow(0);
        run(row("power_cable", 1, 1, 0));
        // 35 kW into 34 kW of heaters: 148 A on a 100 A coupling and on a 100 A line (ratio 1.48, heat +0.59)
        run(row("generator", 0, 6, 6));
        run(row("power_coupling", 7, 7, 6));
        run(row("electric_heater", 8, 24, 6));
        run(row("generator", 0, 6, 9));
        run(row("electric_heater", 10, 26, 9));
        // Insulators go on top of the last generator and the first heater, at 6 65 9 and 10 65 9
        // (sneaking for the click on the generator), and the coil joins them, so the gap at x 7 to
        // 9 leaves this load fed only by the line.
        run("hold lv_insulator 2", "use 10 64 9 up", "sneak on", "use 6 64 9 up", "sneak off",
                "hold lv_line_coil", "use 6 65 9 up", "use 10 65 9 up", "op");
        cableRow(3);
        run("look east", "hold wall_passthrough", "use 1 63 3 up", "hold power_cable", "use 1 64 3 up");

        // After one solve nothing has tripped; by the second, at 0.59 a solve, the coupling has
        // opened.
        assertFalse(run("tick 10").contains("tripped"));
        String trip = run("tick 10", "block 7 64 6");
        assertTrue(trip.contains("[sound] gridworks:breaker_trip") && trip.contains("electric_spark x10 at 7.5")
                && trip.contains("[actionbar] Power coupling tripped!") && trip.contains("open=true"), trip);
        // 13 solves in all: the cable, at 0.45 a solve, smokes but still stands.
        String smoke = run("tick 110", "block 1 64 0");
        assertTrue(smoke.contains("large_smoke x12 at 1.5 64.6 0.5") && smoke.contains("power_cable["), smoke);
        // The 14th solve burns both the plain cable and the one in the wall passthrough, which
        // keeps its block but shows cable=none.
        String burn = run("tick 10", "block 1 64 0", "block 1 64 3");
        assertTrue(burn.contains("[sound] gridworks:cable_burn at 1.5 64.5 0.5 volume 1.00") && !burn.contains("power_cable[")
                && burn.contains("lava x4 at 1.5 64.5 3.5") && burn.contains("wall_passthrough[axis=x,cable=none"), burn);
        assertTrue(run("tick 20", "render").contains("connector at 6, 65, 9: custom geometry"));
        // The line outlasts 16 solves, snaps within the next two, and leaves the heater side
        // offered 0 W.
        String snap = run("tick 10", "render", "tick 10", "/gridworks net 10 64 9");
        assertTrue(snap.contains("[sound] gridworks:wire_snap at 8.5 65.5 9.5") && snap.contains("connector at 6, 65, 9: nothing")
                && snap.contains("offered 0 W"), snap);
    }

    @Test
    void heatCoolsOnceTheLoadEnds() {
        cableRow(0);
        run(row("power_cable", 1, 1, 0));
        // 10 overloaded solves (heat 4.5), 10 at 2 kW (0.15 off each: 3.0), so 7 more to pass 6 instead of 4
        run("tick 100", "break 3 64 0", "tick 100");
        // Putting the heater back restores the overload: 6 solves take the heat from 3.0 to 5.7
        // and the cable stands, and the 7th reaches 6.15 and burns it.
        run(row("electric_heater", 3, 3, 0));
        assertTrue(run("tick 60", "block 1 64 0").contains("power_cable["));
        assertFalse(run("tick 10", "block 1 64 0").contains("power_cable["));
    }

    @Test
    void aCablePutBackStartsCold() {
        cableRow(0);
        run(row("power_cable", 1, 1, 0));
        // heat 4.5 when it is broken; the new cable takes 14 overloaded solves again, not 4
        run("tick 100", "break 1 64 0");
        run(row("power_cable", 1, 1, 0));
        // 13 solves from zero reach 5.85, short of burning; had the old 4.5 carried over, the
        // cable would be gone by the 4th.
        assertTrue(run("tick 130", "block 1 64 0").contains("power_cable["));
    }
}
