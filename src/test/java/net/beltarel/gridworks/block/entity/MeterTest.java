/*
 * Scripts an electricity meter into a line rig and reads both the server block report and the
 * client's block entity at the same position. Each record(watts, seconds) call on the server adds
 * watt-hours and decides whether to sync watts and total to the client copy. The renderer turns
 * the meter's disc on every client tick. The total is saved across restart().
 */
package net.beltarel.gridworks.block.entity;

import static net.beltarel.gridworks.Rigs.line;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import net.beltarel.gridworks.GameTest;
import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

/** J12: the electricity meter counts watt-hours, syncs its client copy, turns its disc and keeps its total. */
class MeterTest extends GameTest {
    private static final BlockPos AT = new BlockPos(2, 64, 0);

    /**
     * Reads the meter from the client's level, where synced values land.
     */
    private MeterBlockEntity client() {
        return (MeterBlockEntity) game.client.level.getBlockEntity(AT);
    }

    @Test
    void meterCountsTurnsItsDiscAndKeepsItsTotal() throws IOException {
        run(line("electricity_meter", 0));
        // 2 kW for 4 solves of 0.5 s: 4 x 2000 x 0.5 / 3600 Wh
        String counted = run("tick 40", "block 2 64 0");
        // 4 × 2000 × 0.5 / 3600 = 1.111… Wh, and the server keeps the last reading of 2000 W.
        assertTrue(counted.contains("electricity_meter[facing=south,voltage=ac_230v] {total_wh: 1.11111111111111")
                && counted.contains("watts: 2000.0"), counted);
        assertEquals(2000, client().watts());
        // Two renders one tick apart must differ, because the disc moves every client tick.
        String before = run("render"), after = run("tick 1", "render");
        assertTrue(before.contains("electricity_meter at 2, 64, 0: custom geometry, 8 vertices"), before);
        assertNotEquals(before.substring(before.indexOf("[render]")), after.substring(after.indexOf("[render]")));
        restart();
        assertTrue(run("block 2 64 0").contains("total_wh: 1.11111111111111"));
    }

    @Test
    void clientIsSyncedOnANoticeableChangeOrEveryFourthReading() {
        run("hold electricity_meter", "use 2 63 0 up");
        MeterBlockEntity server = (MeterBlockEntity) game.server.overworld().getBlockEntity(AT);
        // a change above the larger of 1 W and 5 % syncs; so does every fourth reading without one
        double[] readings = {0.9, 1000, 1050, 1050, 1050, 1050, 1103};
        // 0.9 is below 1 W and does not sync; 1000 does; 1050 is exactly 5 % of 1000, not above
        // it, so it waits for the fourth reading since the last sync; 1103 is more than 52.5 W
        // above 1050 and syncs at once.
        double[] synced = {0, 1000, 1000, 1000, 1000, 1050, 1103};
        for (int i = 0; i < readings.length; i++) {
            server.record(readings[i], 0.5);
            assertEquals(synced[i], client().watts(), "reading " + i);
        }
        // The accumulated total reaches the client as well.
        assertEquals(server.totalWh(), client().totalWh(), 1e-9);
    }
}
