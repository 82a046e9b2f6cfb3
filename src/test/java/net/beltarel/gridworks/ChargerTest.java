/*
 * Tests the charger in a running game, then its rate and input sharing on their own. The game test
 * fuels a generator through its menu, places a charger, and shift-clicks packs into the bays. It
 * checks block states, screenshots and the net report, then restarts to compare the bays and
 * breaks the charger to count drops. rateTapers feeds fixed Chargeable values into
 * ChargerBlockEntity.rate. inputIsCappedAt400Watts fills all four bays and applies half the
 * terminal's maximum.
 */
package net.beltarel.gridworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.beltarel.gridworks.api.Chargeable;
import net.beltarel.gridworks.api.GridworksApi;
import net.beltarel.gridworks.block.LifepoKind;
import net.beltarel.gridworks.block.entity.ChargerBlockEntity;
import net.beltarel.gridworks.grid.GridManager;
import net.beltarel.gridworks.menu.ChargerMenu;
import net.beltarel.gridworks.registry.ModBlocks;
import net.beltarel.gridworks.registry.ModComponents;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** J16: the charger's screen, its bays charging from an AC net, and its items. */
class ChargerTest extends GameTest {
    /**
     * Builds a pack of the given kind with its charge component set to ah amp-hours.
     */
    private static ItemStack pack(LifepoKind kind, float ah) {
        ItemStack stack = new ItemStack(ModBlocks.LIFEPO4.get(kind));
        stack.set(ModComponents.CHARGE_AH, ah);
        return stack;
    }

    @Test
    void chargerChargesItsBaysAndKeepsThem() throws IOException {
        // In the generator menu, index 28 is the first hotbar slot (1 fuel slot + 27 main slots),
        // so this shift-click moves the held coal into the fuel slot.
        run("gamemode creative", "tp 5 64 0.5", "look west", "hold generator", "use 10 63 0 up", "hold coal 64",
                "use 10 64 0 up", "click 28 shift", "close", "hold charger", "use 11 63 0 up");
        // 5.985 of 6 Ah is 99.75 %, so the pack charges at the tapered rate and must show Full
        // after the 200 ticks below.
        game.player.getInventory().setItem(0, pack(LifepoKind.AH6, 5.985f));
        // In the charger menu the hotbar starts at index 31 (4 bays + 27), so this shift-clicks
        // the pack into bay 0.
        run("use 11 64 0 up", "click 31 shift", "tick 10");
        Path png = dir.resolve("charger.png");
        String out = run("block 11 64 0", "screen " + png, "tick 200", "block 11 64 0", "screen " + png);
        assertTrue(out.contains("charger[facing=east,status=1]") && out.contains("[screen] 2W"), out);
        assertTrue(out.contains("charger[facing=east,status=2]") && out.contains("[screen] Full"), out);

        game.player.getInventory().setItem(1, pack(LifepoKind.AH18, 9));
        game.player.getInventory().setItem(2, pack(LifepoKind.AH50, 25));
        game.player.getInventory().setItem(3, pack(LifepoKind.AH50, 25));
        // Clicking 32 picks up the 18 Ah pack and clicking 1 drops it into bay 1; the two
        // shift-clicks fill bays 2 and 3.
        run("click 32", "click 1", "click 33 shift", "click 34 shift", "tick 10");
        ChargerMenu menu = (ChargerMenu) game.client.player.containerMenu;
        // Read from the client menu's synced data, so charge(1) is the 18 Ah pack's level as the
        // screen sees it.
        float half = menu.charge(1);
        out = run("tick 10", "op", "/gridworks net 11 64 0", "screen " + png, "block 11 64 0");
        assertTrue(menu.charge(1) > half && half > 0.5f, half + " " + menu.charge(1));
        // 131.4 + 2 x 146 W wanted (498 W of input) share 340 W: 106 W and 117 W
        assertTrue(out.contains("demanded 400 W") && out.contains("[screen] 400 W / 400 W"), out);
        assertTrue(out.contains("[screen] 106W") && out.contains("[screen] 117W") && Files.size(png) > 0, out);
        // Everything from the first block report on, which the restarted world must reproduce
        // exactly.
        String bays = out.substring(out.indexOf("[block]"));

        restart();
        assertTrue(run("block 11 64 0").endsWith(bays));
        out = run("gamemode survival", "break 11 64 0");
        assertTrue(out.contains("[drop] 1 gridworks:lifepo4_6ah gridworks:charge_ah=") && out.contains("[drop] 1 gridworks:charger"), out);
        // Four packs plus the charger itself.
        assertEquals(5, game.server.overworld().drops.size());
        for (LifepoKind kind : LifepoKind.values()) {
            // Every pack kind must expose a Chargeable with its kind's capacity, while the charger
            // itself exposes none.
            Chargeable c = GridworksApi.CHARGEABLE.find(new ItemStack(ModBlocks.LIFEPO4.get(kind)), null);
            assertEquals(kind.capacityWh(), c.capacityWh());
        }
        assertNull(GridworksApi.CHARGEABLE.find(new ItemStack(ModBlocks.CHARGER), null));
    }

    /** Full rate below 80 %, a taper to a 5 % floor above it, none at 99.9 %. */
    @Test
    void rateTapers() {
        // Each pair is stored Wh of a 100 Wh pack and the expected watts out of 100. The rate
        // falls linearly from 80 % to 100 %, so 90 % gives 100 * 10 / 20 = 50, and 99.5 % gives
        // 2.5, raised to the 5 W floor.
        double[][] cases = { { 50, 100 }, { 80, 100 }, { 90, 50 }, { 99.5, 5 }, { 99.9, 0 } };
        for (double[] c : cases) {
            assertEquals(c[1], ChargerBlockEntity.rate(new Chargeable() {
                public double capacityWh() { return 100; }
                public double storedWh() { return c[0]; }
                public double insert(double wattHours) { return 0; }
                public double maxChargeWatts() { return 100; }
            }), 1e-9, "at " + c[0]);
        }
    }

    /** Items wanting more than 400 W of input are scaled to share it; a partial supply is shared too. */
    @Test
    void inputIsCappedAt400Watts() {
        ChargerBlockEntity charger = new ChargerBlockEntity(BlockPos.ZERO, ModBlocks.CHARGER.defaultBlockState());
        // An empty charger offers no terminal, and neither does one holding only a full 6 Ah pack.
        assertNull(charger.terminal());
        charger.setItem(0, pack(LifepoKind.AH6, 6));
        assertNull(charger.terminal());
        charger.setItem(0, pack(LifepoKind.AH6, 3));
        // One half-full 6 Ah pack wants 43.8 W, divided by 0.85 for the input side: about 51.5 W.
        assertEquals(43.8 / 0.85, charger.terminal().max, 1e-9);
        charger.setItem(1, pack(LifepoKind.AH8, 4));
        charger.setItem(2, pack(LifepoKind.AH18, 9));
        charger.setItem(3, pack(LifepoKind.AH50, 25));
        var t = charger.terminal();
        // The four packs together want more than 400 W of input, so the terminal's maximum is
        // capped there.
        assertEquals(400, t.max, 1e-9);
        t.apply.accept(200);
        // half the input: the 6 Ah pack gets half its share of 340 W
        double wh = 43.8 * 340 / 379.6 / 2 * GridManager.batterySeconds() / 3600;
        // Amp-hours rise by the energy divided by 13.6 V, credited at 99 %.
        assertEquals(3 + wh / 13.6 * 0.99, charger.getItem(0).get(ModComponents.CHARGE_AH), 1e-5);
    }
}
