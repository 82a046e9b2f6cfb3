/*
 * Plays out the coil's two-click flow. The first click on an insulator records a start; the second
 * strings a wire if distance, voltage, room and duplicates allow. Each refusal prints its own
 * actionbar message. The start is kept in the held coil's custom data along with its dimension, so
 * editing that data changes the outcome.
 */
package net.beltarel.gridworks.item;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.beltarel.gridworks.GameTest;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

import org.junit.jupiter.api.Test;

/** J9: a coil strings a wire between two insulators; each refusal answers with its own message. */
class OverheadLineTest extends GameTest {
    /**
     * On failure the whole transcript is shown, so the missing line can be found.
     */
    private void expect(String printed, String... lines) {
        String out = run(lines);
        assertTrue(out.contains(printed), out);
    }

    @Test
    void coilStringsWireJoiningTwoCables() {
        // Cables at 0 64 0 and 8 64 0; one insulator on top of the first, one on the east face of
        // the second at 9 64 0, and a spare at 0 64 4.
        run("gamemode survival", "hold power_cable 2", "use 0 63 0 up", "use 8 63 0 up",
                "hold lv_insulator 3", "use 0 64 0 up", "use 8 64 0 east", "use 0 63 4 up");
        expect("gridworks:lv_insulator[facing=east]", "block 9 64 0");
        expect("[actionbar] Line started at 0, 65, 0: click a second insulator within 24 blocks",
                "hold lv_line_coil 2", "use 0 65 0 up");
        // From 0 65 0 to 9 64 0 the line spans 9 blocks.
        expect("[actionbar] Line strung: 9 blocks", "use 9 64 0 east");
        // One of the two coils is spent in survival.
        expect("[inv] 0: 1 gridworks:lv_line_coil", "inv");
        expect("connector at 0, 65, 0: custom geometry, 320 vertices", "render");
        String nets = run("tick 10", "op", "/gridworks net 0 64 0", "/gridworks net 8 64 0");
        // Three parts mean the same 4-node AC net is reported from both cables, so the line joins
        // two cables and two insulators into one net.
        assertTrue(nets.split("net #1 AC_230V: 4 nodes").length == 3, nets);
        run("gamemode creative", "use 0 65 0 up", "use 0 64 4 up");
        // In creative the second line costs no coil.
        expect("[inv] 0: 1 gridworks:lv_line_coil", "inv");
    }

    @Test
    void eachRefusalHasItsMessage() {
        List<String> lines = new ArrayList<>(List.of("hold lv_insulator 64", "use 30 63 0 up"));
        for (int z = 0; z <= 7; z++) lines.add("use 0 63 " + z + " up");
        lines.add("hold lv_line_coil 64");
        // Insulator 0 64 0 ends up with five lines, to z 1 through 5.
        for (int z = 1; z <= 5; z++) lines.addAll(List.of("use 0 64 0 up", "use 0 64 " + z + " up"));
        run(lines.toArray(String[]::new));
        expect("[actionbar] These insulators are already joined by such a line", "use 0 64 1 up", "use 0 64 0 up");
        expect("[actionbar] No room for more lines on this insulator",
                "use 0 64 0 up", "use 0 64 6 up", "use 0 64 7 up", "use 0 64 0 up");
        // From 0 64 7 to 30 64 0 is √(900 + 49) ≈ 30.8, shown as 31, over the 24 limit.
        expect("[actionbar] Too long: 31 blocks (max. 24)", "use 0 64 7 up", "use 30 64 0 up");
        expect("[actionbar] Line cancelled", "use 0 64 7 up", "use 0 64 7 up");
        expect("[actionbar] Wrong voltage: the insulator is 230 V AC, the line is 10 kV", "hold mv_line_coil", "use 0 64 7 up");
        expect("[actionbar] The starting insulator is gone",
                "hold lv_line_coil", "use 0 64 7 up", "break 0 64 7", "use 0 64 6 up");
        // Starts a new line at 30 64 0 for the next check.
        run("use 30 64 0 up");
        ItemStack coil = game.player.getMainHandItem();
        CompoundTag start = coil.get(DataComponents.CUSTOM_DATA).copyTag();
        // A start recorded in another dimension makes a finish in the overworld cancel.
        start.putString("dim", "minecraft:the_nether");
        coil.set(DataComponents.CUSTOM_DATA, CustomData.of(start));
        expect("[actionbar] Line cancelled", "use 0 64 6 up");
    }
}
