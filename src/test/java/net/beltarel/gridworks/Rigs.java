/*
 * Builds arrays of console lines for GameTest.run. Each placement holds an item and uses the block
 * below y 64, and generators are fuelled through their menus.
 */
package net.beltarel.gridworks;

import java.util.ArrayList;
import java.util.List;

/** Console lines that build powered rows on the ground (y 64) for the overload, breaker, coupling and meter tests. */
public final class Rigs {
    private Rigs() {}

    /** Places {@code item} from x0 to x1 in row z; each generator gets a coal through its menu. */
    public static String[] row(String item, int x0, int x1, int z) {
        List<String> lines = new ArrayList<>();
        for (int x = x0; x <= x1; x++) {
            lines.addAll(List.of("hold " + item, "use " + x + " 63 " + z + " up"));
            // Index 28 is the generator menu's first hotbar slot, so the shift-click moves the
            // coal into the fuel slot; close leaves the menu before the next placement.
            if (item.equals("generator")) lines.addAll(List.of("hold coal", "use " + x + " 64 " + z + " up", "click 28 shift", "close"));
        }
        return lines.toArray(String[]::new);
    }

    /** A 5 kW generator at x 0, power cables at 1 and 3, {@code device} at 2 and a 2 kW heater at 4, in row z. */
    public static String[] line(String device, int z) {
        List<String> lines = new ArrayList<>(List.of(row("generator", 0, 0, z)));
        String[] items = {"power_cable", device, "power_cable", "electric_heater"};
        // items[x - 1] maps x 1 to 4 onto cable, device, cable, heater.
        for (int x = 1; x <= 4; x++) lines.addAll(List.of(row(items[x - 1], x, x, z)));
        return lines.toArray(String[]::new);
    }
}
