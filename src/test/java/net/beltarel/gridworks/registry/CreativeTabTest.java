/*
 * Runs the creative command and reads the tab line at index 1 and one line per item from index 2.
 * The items are compared with the registry's gridworks entries in iteration order.
 */
package net.beltarel.gridworks.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import net.beltarel.gridworks.GameTest;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

import org.junit.jupiter.api.Test;

/** J26: the creative tab, its title, icon and items in the order ModItems adds them. */
class CreativeTabTest extends GameTest {
    @Test
    void creativeShowsTheGridworksTab() {
        List<String> lines = run("creative").lines().toList();
        // 39 lines leave 37 items after the two leading lines, ending with Pylon Arm at 38.
        assertEquals(39, lines.size());
        assertEquals("[creative] Gridworks, icon 1 gridworks:distribution_transformer", lines.get(1));
        assertEquals(List.of("[creative]   Multimeter (1 gridworks:multimeter)",
                "[creative]   Wire Cutters (1 gridworks:wire_cutters)",
                "[creative]   LV Line Coil (1 gridworks:lv_line_coil)",
                "[creative]   MV Line Coil (1 gridworks:mv_line_coil)",
                "[creative]   HV Line Coil (1 gridworks:hv_line_coil)",
                "[creative]   DC Cable (1 gridworks:dc_cable)"), lines.subList(2, 8));
        assertEquals("[creative]   Pylon Arm (1 gridworks:pylon_arm)", lines.get(38));
        // Every item once, in the order ModItems registered them.
        List<String> registered = new ArrayList<>();
        // The registry is walked in registration order and only gridworks ids are kept, so the tab
        // must match it one to one.
        for (Item item : BuiltInRegistries.ITEM) {
            Identifier id = BuiltInRegistries.ITEM.getKey(item);
            if (id.getNamespace().equals("gridworks")) registered.add(id.toString());
        }
        // The regex keeps only the id inside the parentheses, for example gridworks:multimeter.
        assertEquals(registered, lines.subList(2, 39).stream().map(l -> l.replaceAll(".*\\(1 (.*)\\)", "$1")).toList());
    }
}
