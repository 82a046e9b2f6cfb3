/*
 * Exercises the grid solve with scripted rigs and with entries put straight into GridManager. It
 * covers how producers, loads and storage share power, which blocks join one network, and what
 * voltage a net settles at. Results are read from /gridworks net output or from Network fields
 * after a tick has run a solve.
 */
package net.beltarel.gridworks.grid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.beltarel.gridworks.GameTest;
import net.beltarel.gridworks.block.entity.BatteryBlockEntity;
import net.beltarel.gridworks.block.entity.LifepoBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import org.junit.jupiter.api.Test;

/** J5, J13, J19, then net building, the solve and the voltage. */
class PowerFlowTest extends GameTest {
    /**
     * Gives null where no DC_12V network covers the position, as the open cable case shows.
     */
    private GridManager.Network net(int x, int y, int z) {
        return GridManager.get().network(game.server.overworld(), new BlockPos(x, y, z), VoltageClass.DC_12V);
    }

    private Object be(int x, int z) {
        return game.server.overworld().getBlockEntity(new BlockPos(x, 64, z));
    }

    /**
     * Panel at 0 64 0, cable at 1 64 0 and n lamps from x 2 to n + 1, followed by the extra steps.
     */
    private String row(int n, String... then) {
        List<String> lines = new ArrayList<>(List.of("gamemode creative", "op", "time set 6000", "hold solar_panel",
                "use 0 63 0 up", "hold dc_cable", "use 1 63 0 up", "hold led_lamp"));
        for (int x = 2; x < n + 2; x++) lines.add("use " + x + " 63 0 up");
        lines.addAll(List.of(then));
        return run(lines.toArray(String[]::new));
    }

    @Test // at noon a panel, a DC cable and a row of LED lamps
    void panelFeedsLampsAndSharesTheShortfall() {
        // 11 lamps draw 110 W, 10 W each, against the panel's 200 W at noon, so all are lit at
        // 13.8 V.
        String lit = row(11, "tick 20", "block 2 64 0", "block 12 64 0", "/gridworks net 1 64 0");
        assertTrue(!lit.contains("lit=false") && lit.contains("delivered 110 W, fraction 1.000, volts 13.8"), lit);
        // Rain cuts the panel to 90 W; the fraction 90 / 110 = 0.818 is shared by every lamp, so
        // all of them go dark rather than some.
        String dark = run("weather rain", "tick 10", "block 2 64 0", "block 12 64 0", "/gridworks net 1 64 0");
        assertTrue(!dark.contains("lit=true") && dark.contains("demanded 110 W, delivered 90 W, fraction 0.818"), dark);
    }

    @Test
    void panelFollowsTheSky() {
        row(1, "hold stone");
        // Each step keeps the state of the one before; the last puts stone on top of the panel,
        // which then offers nothing.
        for (String[] sky : new String[][] {{"weather rain", "90"}, {"weather thunder", "50"}, {"weather clear", "200"},
                {"time set 18000", "0"}, {"time set 2000", "88"}, {"use 0 64 0 up", "0"}}) {
            String out = run(sky[0], "tick 10", "/gridworks net 1 64 0");
            assertTrue(out.contains("offered " + sky[1] + " W"), out);
        }
    }

    @Test
    void acLampsAndHeaterOnAGeneratorLightAndSag() {
        // The street lamp sits on the cable at 1 65 0, and coal is shift-clicked into the
        // generator before the first solve; two more heaters at x 3 and 4 come later.
        String out = run("gamemode creative", "op", "hold generator", "use 0 63 0 up", "hold power_cable", "use 1 63 0 up",
                "hold street_lamp", "use 1 64 0 up", "hold coal", "use 0 64 0 up", "click 28 shift", "close",
                "hold electric_heater", "use 2 63 0 up", "tick 20", "block 2 64 0", "block 1 65 0", "block 0 64 0",
                "/gridworks net 1 64 0", "use 3 63 0 up", "use 4 63 0 up", "tick 10", "block 2 64 0", "/gridworks net 1 64 0");
        assertTrue(out.contains("heater[facing=up,lit=true]") && out.contains("street_lamp[facing=up,lit=true]"), out);
        // of 5000 W offered only the 2070 W drawn burns, for two half seconds
        assertTrue(out.contains("energy: 2.879793E7") && out.contains("demanded 2070 W, delivered 2070 W, fraction 1.000, volts 230.0"), out);
        // 2070 W is one 2 kW heater plus the 70 W lamp; with three heaters demand is 6070 W and
        // 5000 / 6070 = 0.824, too little to light the heaters, and the voltage sags below 230.
        assertTrue(out.contains("heater[facing=up,lit=false]") && out.contains("fraction 0.824, volts 225.9"), out);
    }

    @Test
    void netsLinkClosedFacesOfTheClassAndWiredEntries() {
        GridManager m = GridManager.get();
        var level = game.server.overworld();
        // The net at a must take in the DC connector below it, whose face points up into a, yet
        // leave out the open DC cable to the east and the power cable of another class to the
        // south.
        BlockPos a = new BlockPos(0, 100, 0), g = new BlockPos(5, 100, 0), h = new BlockPos(9, 100, 0);
        GridEntry open = GridEntry.cable(ConductorType.DC_CABLE);
        open.closed = false;
        m.put(level, a, GridEntry.cable(ConductorType.DC_CABLE));
        m.put(level, a.east(), open);
        m.put(level, a.south(), GridEntry.cable(ConductorType.POWER_CABLE));
        m.put(level, a.below(), GridEntry.connector(VoltageClass.DC_12V, Direction.UP));
        // The AC connectors face down and are joined only by the wire; a second wire to h.east(),
        // where no entry exists, must add no node.
        for (BlockPos p : new BlockPos[] {g, h}) m.put(level, p, GridEntry.connector(VoltageClass.AC_230V, Direction.DOWN));
        m.addWire(level, Wire.of(g, h, ConductorType.LV_LINE));
        m.addWire(level, Wire.of(g, h.east(), ConductorType.LV_LINE));
        // This tick runs the solve that builds the nets from the entries just put in.
        run("tick 10");
        assertEquals(Set.of(a.asLong(), a.below().asLong()), Set.copyOf(net(0, 100, 0).nodes));
        assertNull(net(1, 100, 0));
        assertEquals(Set.of(g.asLong(), h.asLong()), Set.copyOf(m.network(level, g, VoltageClass.AC_230V).nodes));
    }

    @Test
    void storageChargesUpToItsRateAndDischargesInProportion() {
        // Panel and bank at 0 64 0 and 1 64 0 form one net; two banks at 0 64 2 and 1 64 2, each
        // with an LED lamp on top, form a second net with no producer.
        run("gamemode creative", "time set 6000", "hold solar_panel", "use 0 63 0 up", "hold battery", "use 1 63 0 up",
                "use 0 63 2 up", "use 1 63 2 up", "hold led_lamp", "use 0 64 2 up", "use 1 64 2 up");
        BatteryBlockEntity low = (BatteryBlockEntity) be(0, 2), high = (BatteryBlockEntity) be(1, 2);
        ((BatteryBlockEntity) be(1, 0)).setStoredWh(2399);
        // A store's rate is what would empty it in one 36 s step, so 0.1 Wh gives 10 W; 36 s is
        // 0.01 h, so the Wh lost equals W × 0.01.
        low.setStoredWh(0.1);
        high.setStoredWh(0.2);
        String out = run("tick 10", "block 0 65 2");
        // 1 Wh of room over 36 s takes 100 W, credited at 90 %
        assertEquals(100 / 0.9, net(0, 64, 0).charging, 1e-9);
        // no producer: 20 W of lamps from stores of 10 W and 20 W, a third and two thirds
        assertEquals(0.1 - 20 / 3.0 * 0.01, low.storedWh(), 1e-9);
        assertEquals(0.2 - 40 / 3.0 * 0.01, high.storedWh(), 1e-9);
        assertTrue(out.contains("lit=true"), out);
    }

    @Test
    void dcFollowsProducersAndDischargingStorage() {
        // At game time 500 the cell at 0 64 2 must be discharging alongside the panel to feed the
        // two lamps, which pulls the net below 13.8 V.
        run("gamemode creative", "time set 500", "hold lifepo4_6ah", "use 0 63 2 up", "hold solar_panel",
                "use 1 63 2 up", "hold led_lamp", "use -1 63 2 up", "use 0 63 3 up", "tick 10");
        LifepoBlockEntity cell = (LifepoBlockEntity) be(0, 2);
        GridManager.Network dc = net(0, 64, 2);
        assertTrue(dc.offered > 0 && dc.discharging > 0 && cell.volts() < 13.8);
        // The net voltage is the mean of 13.8 V for producers and the cell's own voltage, weighted
        // by the power each puts in.
        assertEquals((13.8 * dc.offered + cell.volts() * dc.discharging) / (dc.offered + dc.discharging), dc.volts, 1e-9);
    }
}
