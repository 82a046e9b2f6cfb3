/*
 * Drives a scripted game session through run, which returns the transcript, and checks each answer
 * /gridworks net prints. The command needs op, and nets exist only once a tick has let the grid
 * solve, so the order of the scripted steps decides which answer comes back.
 */
package net.beltarel.gridworks.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.beltarel.gridworks.GameTest;

import org.junit.jupiter.api.Test;

/** J22: {@code /gridworks net <x> <y> <z>} and each of its answers. */
class GridCommandTest extends GameTest {
    @Test
    void netDescribesTheNodeAndItsNet() {
        // The panel and the cable land one block above the clicked faces, at 0 64 0 and 1 64 0,
        // which is why the query asks about 1 64 0.
        String out = run("time set 6000", "hold solar_panel", "use 0 63 0 up", "hold dc_cable", "use 1 63 0 up",
                "tick 10", "op", "/gridworks net 1 64 0");
        assertTrue(out.contains("[chat] 1, 64, 0: CABLE conductor 0 closed true faces d=DC_12V u=DC_12V"), out);
        assertTrue(out.contains("[chat] net #1 DC_12V: 2 nodes (2 loaded), offered 200 W, demanded 0 W"), out);
    }

    @Test
    void netAnswersEveryCase() {
        // The steps reach each refusal in turn: unknown before op, no grid before the first tick,
        // no node where ~ ~ ~ resolves to 0, 64, 0, then out of the world, unloaded and stopped;
        // sound lines are stripped before comparing.
        assertEquals("> /gridworks net 0 64 0\n[error] Unknown command 'gridworks' at position 9: gridworks<--[HERE]\n"
                + "> op\n> hold dc_cable\n> use 1 63 0 up\n> /gridworks net 1 64 0\n[chat] No grid in this dimension\n"
                + "> tick 10\n> /gridworks net ~ ~ ~\n[chat] No grid node at 0, 64, 0\n"
                + "> /gridworks net 0 320 0\n[error] That position is out of the world\n"
                + "> /gridworks net 30000000 64 0\n[error] That position is not loaded\n"
                + "> stop\n> /gridworks net 1 64 0\n[error] The grid is not running\n",
                run("/gridworks net 0 64 0", "op", "hold dc_cable", "use 1 63 0 up", "/gridworks net 1 64 0", "tick 10",
                        "/gridworks net ~ ~ ~", "/gridworks net 0 320 0", "/gridworks net 30000000 64 0", "stop",
                        "/gridworks net 1 64 0").replaceAll("\\[sound].*\n", ""));
    }
}
