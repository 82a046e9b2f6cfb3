/*
 * Checks that loading config/gridworks.json clamps each time scale, writes all three keys back,
 * and sets the seconds the grid advances per solve. load swaps System.err for a buffer to capture
 * the boot log, then restores it. The @AfterEach removes the file and reloads so that later tests
 * see the defaults again.
 */
package net.beltarel.gridworks.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.beltarel.gridworks.GameTest;
import net.beltarel.gridworks.grid.GridManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** J2: config/gridworks.json is clamped, written back whole and sets the energy clock. */
class GridworksConfigTest extends GameTest {
    private static final Path FILE = HOME.resolve("config/gridworks.json");

    /** Writes the file and loads it as at boot; returns the log. */
    private static String load(String json) throws Exception {
        Files.writeString(FILE, json);
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        GridworksConfig.load();
        System.setErr(err);
        return log.toString();
    }

    @AfterEach
    void defaults() throws Exception {
        Files.delete(FILE);
        GridworksConfig.load();
    }

    @Test
    void badFileIsClampedRewrittenAndRunsTheClock() throws Exception {
        // An energy scale of 0 rises to the 0.01 minimum and the battery scale ends up at 22; the
        // logged factors are products with the energy scale: 0.01 × 22 = 0.22 and 0.01 × 72 =
        // 0.72.
        String log = load("{\"energyTimeScale\": 0, \"batteryTimeScale\": 128}");
        assertTrue(log.contains("energy runs at 0.01x real time, radio batteries at 0.22x, battery banks at 0.72x"), log);
        assertEquals("{\"energyTimeScale\":0.01,\"batteryTimeScale\":22.0,\"storageTimeScale\":72.0}",
                Files.readString(FILE).replaceAll("\\s", ""));
        // a panel charges a battery bank for one solve: 200 W over 0.5 s x 0.01 x 72, 90 % kept
        String out = run("time set 6000", "hold solar_panel", "use 0 63 0 up", "hold battery", "use 1 63 0 up",
                "tick 10", "block 1 64 0");
        // 72 J is 0.02 Wh and 90 % of that is 0.018, so the printed figure sits just under it and
        // begins 0.0179.
        assertTrue(out.contains("stored_wh: 0.0179"), out);
    }

    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {"{energyTimeScale: NaN, batteryTimeScale: -1, storageTimeScale: NaN} | 1 | 22 | 72",
            "{energyTimeScale: 5e4, batteryTimeScale: 5e4, storageTimeScale: 5e4} | 1000 | 10000 | 10000",
            "{batteryTimeScale: NaN, storageTimeScale: -1} | 1 | 22 | 72", "not json | 1 | 22 | 72"})
    void clamps(String json, double energy, double battery, double storage) throws Exception {
        load(json);
        assertEquals(0.5 * energy, GridManager.energySeconds(), 1e-9);
        assertEquals(0.5 * energy * battery, GridManager.batterySeconds(), 1e-9);
        assertEquals(0.5 * energy * storage, GridManager.storageSeconds(), 1e-9);
    }
}
