/*
 * Drives breakers through the GameTest command script and checks the block states, sounds,
 * particles and action-bar text it prints. The first test builds a 230 V rig with line("breaker",
 * 0) and a second breaker between DC cables at z 3. It then opens, re-closes, steps and trips the
 * rig's breaker in order, so each assertion relies on the state the earlier commands left. The
 * parameterized test sets SETTING 6 directly and checks how amps reads it per class and what one
 * sneak-use steps to.
 */
package net.beltarel.gridworks.block;

import static net.beltarel.gridworks.Rigs.line;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.beltarel.gridworks.GameTest;
import net.beltarel.gridworks.registry.ModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** J7: the breaker takes its neighbours' class, switches, splits the net, steps its rating and trips at it. */
class BreakerTest extends GameTest {
    @Test
    void breakerSwitchesStepsAndTripsAtItsRating() {
        run(line("breaker", 0));
        // Two dc_cable pieces with a breaker between them, so the breaker at 2 64 3 takes dc_12v
        // from its neighbours while the rig's one at z 0 shows ac_230v; both start closed at
        // setting 2.
        run("hold dc_cable", "use 1 63 3 up", "hold dc_cable", "use 3 63 3 up", "hold breaker", "use 2 63 3 up", "op", "hold air");
        String placed = run("block 2 64 0", "block 2 64 3");
        assertTrue(placed.contains("breaker[facing=south,voltage=ac_230v,open=false,setting=2]")
                && placed.contains("breaker[facing=south,voltage=dc_12v,open=false,setting=2]"), placed);
        // Opening the breaker splits the net, so the report at 4 64 0 shows the load side
        // demanding 2000 W with 0 W offered.
        String off = run("tick 10", "use 2 64 0 up", "tick 10", "/gridworks net 4 64 0");
        assertTrue(off.contains("[sound] gridworks:breaker_switch at 2.5 64.5 0.5 volume 1.00 pitch 0.80")
                && off.contains("[actionbar] Breaker off") && off.contains("offered 0 W, demanded 2000 W"), off);
        // One plain use re-closes it, then five sneak uses step the rating: the output must show
        // 25 A on the way and 100 A just before the fifth step wraps to 6 A, which is the rating
        // the trip below runs at.
        String on = run("use 2 64 0 up", "sneak on", "use 2 64 0 up", "use 2 64 0 up", "use 2 64 0 up",
                "use 2 64 0 up", "use 2 64 0 up", "sneak off", "tick 10");
        assertTrue(on.contains("[actionbar] Breaker on") && on.contains("Breaker rating: 25 A (230 V AC)")
                && on.contains("Breaker rating: 100 A (230 V AC)\n> use 2 64 0 up\n[actionbar] Breaker rating: 6 A")
                && !on.contains("tripped"), on);
        // the heater's 8.7 A on 6 A (ratio 1.45) adds 0.55 heat a solve: tripped on the 2nd, and re-closed it starts cold
        String trip = run("tick 10", "block 2 64 0");
        // Reading the block after the trip shows open=true, so a trip opens the breaker the same
        // way a hand use does.
        assertTrue(trip.contains("[sound] gridworks:breaker_trip") && trip.contains("electric_spark x8 at 2.5 64.7 0.5")
                && trip.contains("[actionbar] Breaker tripped!") && trip.contains("open=true"), trip);
        // Re-closing starts from no heat, so the one solve in these ten ticks (0.55 heat) is not
        // enough to trip it.
        assertFalse(run("use 2 64 0 up", "tick 10").contains("tripped"));
        // The second solve after re-closing trips it again.
        assertTrue(run("tick 10").contains("Breaker tripped!"));
    }

    /**
     * Each row gives the class, the amps that SETTING 6 reads as, and the rating one sneak-use
     * shows; for MV_10KV both are 60 A.
     */
    @ParameterizedTest
    @CsvSource({"DC_12V, 200, 20", "AC_230V, 100, 6", "MV_10KV, 60, 60"})
    void settingClampsToItsClassAndSteppingWraps(BreakerBlock.Rating rating, int clamped, int stepped) {
        BlockState state = ModBlocks.BREAKER.defaultBlockState().setValue(BreakerBlock.VOLTAGE, rating).setValue(BreakerBlock.SETTING, 6);
        // UPDATE_ALL tells neighbours and clients about the state, so the sneak-use below acts on
        // the block as placed.
        game.server.overworld().setBlock(new BlockPos(0, 64, 0), state, Block.UPDATE_ALL);
        assertEquals(clamped, BreakerBlock.amps(state));
        String step = run("sneak on", "use 0 64 0 up");
        assertTrue(step.contains("Breaker rating: " + stepped + " A"), step);
    }
}
