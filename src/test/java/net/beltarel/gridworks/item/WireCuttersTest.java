/*
 * Checks how lines are removed. Wire cutters clear every line at the clicked insulator, dropping
 * one coil per line in survival and none in creative. Breaking an insulator drops its coils along
 * with it and empties the dimension's wire list.
 */
package net.beltarel.gridworks.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.beltarel.gridworks.GameTest;
import net.beltarel.gridworks.grid.GridManager;

import org.junit.jupiter.api.Test;

/** J10: cutters cut every wire at an insulator; breaking an insulator drops its coils. */
class WireCuttersTest extends GameTest {
    @Test
    void cuttersAndBreakingDropCoils() {
        // Insulator 0 64 0 is joined to both 5 64 0 and 0 64 5.
        run("gamemode survival", "hold lv_insulator 3", "use 0 63 0 up", "use 5 63 0 up", "use 0 63 5 up",
                "hold lv_line_coil 3", "use 0 64 0 up", "use 5 64 0 up", "use 0 64 0 up", "use 0 64 5 up");
        String out = run("hold wire_cutters", "use 0 64 0 up", "inv", "use 0 64 0 up", "inv");
        assertTrue(out.contains("[actionbar] Lines cut: 2") && out.contains("[actionbar] Lines cut: 0"), out);
        assertEquals(2, out.lines().filter(l -> l.startsWith("[drop] 1 gridworks:lv_line_coil")).count(), out);
        // Both inventory printouts show damage 1, so the second use, which cut nothing, did not
        // wear the cutters.
        assertEquals(2, out.lines().filter(l -> l.endsWith("wire_cutters minecraft:damage=1")).count(), out);

        out = run("hold lv_line_coil", "use 5 64 0 up", "use 0 64 5 up", "break 5 64 0");
        assertTrue(out.contains("[drop] 1 gridworks:lv_line_coil") && out.contains("[drop] 1 gridworks:lv_insulator"), out);
        assertTrue(GridManager.get().data().dim("minecraft:overworld").wires().isEmpty());

        out = run("gamemode creative", "hold lv_line_coil", "use 0 64 0 up", "use 0 64 5 up", "hold wire_cutters", "use 0 64 5 up");
        assertTrue(out.contains("[actionbar] Lines cut: 1") && !out.contains("[drop]"), out);
    }
}
