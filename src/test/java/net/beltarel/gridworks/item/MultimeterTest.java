/*
 * Covers the multimeter from both ends: the server's MultimeterItem.measure on each kind of block,
 * and the client MultimeterScreen drawing the Reading it receives. The screen is driven by clicks
 * on its dial and buttons and by scrolling. Fields that do not apply to a block read -1.
 */
package net.beltarel.gridworks.item;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

import net.beltarel.gridworks.GameTest;
import net.beltarel.gridworks.api.ElectricDevice;
import net.beltarel.gridworks.api.GridworksApi;
import net.beltarel.gridworks.client.MultimeterScreen;
import net.beltarel.gridworks.grid.VoltageClass;
import net.beltarel.gridworks.network.MultimeterPayloads.Reading;
import net.beltarel.gridworks.util.ClientHooks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** J21: the multimeter's screen, its readings and the server's measure(). */
class MultimeterTest extends GameTest {
    /**
     * Kept as one |-joined string and split before use, so the measure test can append its own
     * steps to the same rig.
     */
    private static final String ROW = "time set 6000|hold solar_panel|use 0 63 0 up|hold dc_cable|use 1 63 0 up|"
            + "hold led_lamp|use 2 63 0 up|tick 20|hold multimeter";

    /** The first lines the screen draws (reading, unit, info, annunciator, warning) after a tick. */
    private List<String> lcd(int lines) {
        run("tick", "screen " + dir.resolve("lcd.png"));
        return game.client.screenTexts().subList(0, lines);
    }

    @Test
    void multimeterShowsTheServersReading() throws IOException {
        // The rig is a panel, a cable at 1 64 0 and one LED lamp, with the meter in hand after 20
        // ticks.
        run(ROW.split("\\|"));
        // The dial's V DC, then two notches on to A; HOLD and LIGHT; the glass's colour.
        run("use 1 64 0 up", "mouse 169 152");
        String vdc = lcd(3).toString();
        // The panel's 13.8 V may show as anything from 13.79 to 13.81.
        assertTrue(vdc.matches("\\[13\\.(79|80|81), V DC, 12 V DC]"), vdc);
        run("scroll down", "scroll down");
        // The 10 W lamp draws 10 / 13.8 = 0.725 A, about 2 % of the cable's 30 A rating.
        assertEquals(List.of("0.725", "A", "2% of 30 A"), lcd(3));
        // 170 85 toggles HOLD and 250 85 toggles LIGHT; with the panel broken, the held reading
        // must not change.
        run("mouse 170 85", "mouse 250 85", "break 0 64 0", "tick 20");
        assertEquals(List.of("0.725", "A", "2% of 30 A", "HOLD"), lcd(4));
        // The pixel samples the lit glass in the screenshot lcd just saved.
        assertEquals(0xFFB4E8A0, ImageIO.read(dir.resolve("lcd.png").toFile()).getRGB(636, 204));
        // Clicking 170 85 again releases HOLD, and the meter falls back to AUTO and reads the dead
        // net.
        run("mouse 170 85", "tick 10");
        assertEquals(List.of("0.000", "A", "0% of 30 A", "AUTO"), lcd(4));
        // Using the meter on nothing gives No probe, and the dial shows V~ again.
        run("close", "use");
        assertEquals(List.of("0.00", "V~", "No probe"), lcd(3));
        // Measured from 30 64 0, the cable reads Open circuit instead of a value.
        run("close", "tp 30 64 0", "use 1 64 0 up", "tick 20");
        assertEquals(List.of("0.00", "V~", "Open circuit"), lcd(3));
    }

    @Test
    void measureReadsEachKindOfBlock() {
        ServerLevel level = game.server.overworld();
        // Answers only for redstone blocks in this test's level and reports 24 W at 12 V DC, so
        // dev must show the device's own watts.
        ElectricDevice device = new ElectricDevice() {
            public VoltageClass voltage() { return VoltageClass.DC_12V; }
            public double demand() { return 24; }
            public void supplied(double fraction, long gameTime) {}
        };
        GridworksApi.DEVICE.registerForBlocks((w, p, s, be, c) -> w == level ? device : null, Blocks.REDSTONE_BLOCK);
        run((ROW + "|hold redstone_block|use 1 64 0 up|hold battery|use 1 63 1 up|hold lifepo4_6ah|use 1 63 -1 up"
                + "|hold electricity_meter|use 0 63 1 up|tick 20").split("\\|"));
        Reading cable = MultimeterItem.measure(level, new BlockPos(1, 64, 0), Direction.UP);
        Reading dev = MultimeterItem.measure(level, new BlockPos(1, 65, 0), Direction.DOWN);
        Reading cell = MultimeterItem.measure(level, new BlockPos(1, 64, -1), Direction.UP);
        Reading bank = MultimeterItem.measure(level, new BlockPos(1, 64, 1), Direction.UP);
        Reading meter = MultimeterItem.measure(level, new BlockPos(0, 64, 1), Direction.UP);
        // 9 64 9 holds nothing of the grid, so even the voltage class reads -1.
        Reading none = MultimeterItem.measure(level, new BlockPos(9, 64, 9), Direction.UP);
        int dc = VoltageClass.DC_12V.ordinal();
        assertAll(
                () -> assertEquals(dc, cable.voltage()),
                () -> assertEquals(13.8, cable.volts(), 0.02),
                () -> assertEquals(30, cable.ratingAmps()),
                () -> assertTrue(cable.amps() > 0 && cable.meterWh() == -1 && cable.deviceWatts() == -1),
                () -> assertEquals(dc, dev.voltage()),
                () -> assertEquals(24, dev.deviceWatts()),
                () -> assertEquals(24 / 13.8, dev.amps(), 0.01),
                () -> assertEquals(-1, dev.ratingAmps()),
                () -> assertEquals(76.8, cell.storedWh(), 0.01),
                () -> assertTrue(cell.volts() > 13 && cell.volts() < 14.6, "cell volts " + cell.volts()),
                () -> assertEquals(2400, bank.capacityWh()),
                () -> assertTrue(bank.storedWh() > 0),
                () -> assertTrue(meter.meterWh() >= 0 && meter.voltage() == dc),
                () -> assertEquals(-1, none.voltage()));
    }

    @Test
    void displayShowsEachModeAndTheDialTurns() {
        // The screen is opened for a far position and fed Readings directly, so no server
        // measurement interferes.
        BlockPos far = new BlockPos(100, 64, 0);
        ClientHooks.openMultimeter.accept(far, Direction.UP);
        int mv = VoltageClass.MV_10KV.ordinal();
        // 10 050 V is over the 10 kV class, so the reading shows OL with the HIGH VOLTAGE warning.
        MultimeterScreen.receive(new Reading(far, mv, 10_050, 20, 16, 100, 200, 5000, -1, 0, 0, 1));
        assertEquals(List.of("OL", "V AC", "10 kV", "AUTO", "HIGH VOLTAGE"), lcd(5));
        run("scroll down");
        // 20 A on a 16 A rating is 125 %, which adds OVERLOAD.
        assertEquals(List.of("20.00", "A", "125% of 16 A", "AUTO", "OVERLOAD"), lcd(5));
        // The dial's labels clockwise from OFF, then straight down (no position).
        String[] clicks = {"182 183", "169 152", "182 121", "213 108", "244 121", "257 152", "244 183", "213 196"};
        String[] units = {"HOLD", "V DC", "V AC", "A", "kW", "kWh", "Hz", "Hz"};
        // The first position shows HOLD on the reading line, so it is checked at index 0; the last
        // click hits no label and leaves Hz in place.
        for (int i = 0; i < clicks.length; i++) {
            run("mouse " + clicks[i]);
            assertEquals(units[i], lcd(2).get(i == 0 ? 0 : 1), clicks[i]);
        }
        run("mouse 257 152");
        // The 5000 Wh in the reading is shown as 5.000 kWh.
        assertEquals(List.of("5.000", "kWh", "Meter reading"), lcd(3));
        // Two notches down from kWh pass Hz and reach the position that shows HOLD; one notch up
        // returns to Hz.
        run("scroll down", "scroll down");
        assertEquals("HOLD", lcd(1).get(0));
        run("scroll up");
        assertEquals("Hz", lcd(2).get(1));
        // A device shows the watts it reports, not amps times volts.
        MultimeterScreen.receive(new Reading(far, VoltageClass.DC_12V.ordinal(), 12, 1, -1, -1, -1, -1, 24, 0, 0, 1));
        run("mouse 244 121");
        // 244 121 is the kW position, which shows 24 W in W.
        assertEquals(List.of("24.00", "W"), lcd(2));
    }
}
