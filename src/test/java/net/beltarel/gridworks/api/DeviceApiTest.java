/*
 * Registers an outside ElectricDevice on redstone blocks, for this world only. The device sits
 * between two 12 V cables, each with a solar panel beyond it, at day. The test checks from the
 * printed states and net reports that both cables turn to the device and that it is fed once, at
 * full fraction and 13.8 V.
 */
package net.beltarel.gridworks.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import net.beltarel.gridworks.GameTest;
import net.beltarel.gridworks.grid.VoltageClass;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** J25: another mod's device on a redstone block, wired by cables and fed by one net. */
class DeviceApiTest extends GameTest {
    @Test
    void deviceIsWiredAndFedByOneNet() {
        List<String> supplied = new ArrayList<>();
        // Records each call to the four-argument supplied as text, so the fraction, volts, class
        // and game time can be compared afterwards.
        ElectricDevice device = new ElectricDevice() {
            public VoltageClass voltage() { return VoltageClass.DC_12V; }
            public double demand() { return 50; }
            public void supplied(double fraction, long gameTime) {}
            @Override public void supplied(double fraction, double volts, VoltageClass supplyClass, long gameTime) {
                supplied.add(fraction + " " + volts + " " + supplyClass + " " + gameTime);
            }
        };
        // as another mod does at its start (once: the only test here), for this world only
        GridworksApi.DEVICE.registerForBlocks(
                (level, pos, state, be, face) -> level == game.server.overworld() ? device : null, Blocks.REDSTONE_BLOCK);
        String out = run("gamemode creative", "time set 6000", "hold solar_panel", "use 0 63 7 up", "use 4 63 7 up",
                "hold dc_cable", "use 1 63 7 up", "use 3 63 7 up", "hold redstone_block", "use 2 63 7 up",
                "tick 10", "block 1 64 7", "block 3 64 7", "op", "/gridworks net 1 64 7", "/gridworks net 3 64 7");
        // both cables turn to the device (and a panel)
        assertEquals(2, out.split("dc_cable\\[north=false,east=true,south=false,west=true").length - 1, out);
        assertEquals(1, out.split("delivered 50 W, fraction 1.000, volts 13.8, devices 1").length - 1, out);
        // Exactly one supplied call, stamped with the game time at which this assertion runs.
        assertEquals(List.of("1.0 13.8 DC_12V " + game.server.overworld().getGameTime()), supplied);
    }
}
