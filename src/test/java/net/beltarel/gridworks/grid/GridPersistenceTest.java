/*
 * Builds a grid of cables, insulators and a strung line, saves it, restarts, and expects an
 * identical transcript from the same query script. It also checks the saved JSON's shape. Other
 * tests force a failed save to show it is retried, and feed damaged files that must leave an empty
 * or partly loaded grid.
 */
package net.beltarel.gridworks.grid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.beltarel.gridworks.GameTest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** J3: entries and wires survive a restart in world/gridworks_grid.json */
class GridPersistenceTest extends GameTest {
    /**
     * op and a tick come first so the nets are rebuilt before the two net queries and the render,
     * both before the save and after the restart.
     */
    private static final String[] ASK = {"op", "tick 10", "/gridworks net 1 64 0", "/gridworks net 6 64 0", "render"};

    @Test
    void gridSurvivesRestart() throws Exception {
        run("gamemode creative", "hold power_cable", "use 0 63 0 up", "use 1 63 0 up", "hold lv_insulator",
                "use 2 63 0 up", "use 6 63 0 up", "hold lv_line_coil", "use 2 64 0 up", "use 6 64 0 up");
        String before = run(ASK);
        run("save");
        String file = Files.readString(dir.resolve("world/gridworks_grid.json"));
        // The wire appears as two packed block positions and a third number, in the form the file
        // stores it.
        assertTrue(file.contains("CONNECTOR") && file.contains("\"wires\":[[549755813952,1649267441728,5]]"), file);
        restart();
        String after = run(ASK);
        assertTrue(before.contains("net #2 AC_230V: 2 nodes") && before.contains("custom geometry"), before);
        assertEquals(before, after);
    }

    @Test
    void aFailedSaveIsTriedAgain() throws Exception {
        // A directory at the temp path makes the first save fail; the later save has no new edits
        // yet must still write the cable, so the failed save has to leave the data due for
        // writing.
        Path tmp = Files.createDirectories(dir.resolve("world/gridworks_grid.json.tmp"));
        run("hold power_cable", "use 1 63 0 up", "save");
        Files.delete(tmp);
        run("save");
        assertTrue(Files.readString(dir.resolve("world/gridworks_grid.json")).contains("CABLE"));
    }

    /**
     * Only the truncated file is expected to log the empty-grid message; null dims and the row of
     * broken entries load quietly, and of that row's four entries just one survives, while null
     * wires become an empty list.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
            "'' | 0 | false",
            "{dims:{\"minecraft:overworld\":{entries:{64: | 0 | true",
            "{dims:null} | 0 | false",
            "{dims:{\"minecraft:overworld\":{entries:{1:{kind:CABLE},2:{faces:[1,1,1,1,1,1]},3:{kind:CABLE,faces:[1]},"
                    + "4:null},wires:null}}} | 1 | false"})
    void badFilesStartAnEmptyGrid(String json, int entries, boolean logged) throws Exception {
        Files.writeString(dir.resolve("world/gridworks_grid.json"), json);
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        restart();
        System.setErr(err);
        assertEquals(logged, log.toString().contains("starting with an empty grid"), log.toString());
        GridData data = GridManager.get().data();
        assertEquals(entries, data.dims.values().stream().mapToInt(d -> d.entries.size()).sum());
        data.dims.values().forEach(d -> assertTrue(d.wires().isEmpty()));
    }
}
