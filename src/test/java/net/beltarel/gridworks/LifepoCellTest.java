/*
 * Tests a 6 Ah LiFePO4 cell in a running game, and directly through its terminal and item. At
 * night the game test runs an electric heater from the cell through an inverter until the BMS
 * trips. It then swaps in a street lamp, runs the cell flat, and charges it from solar at day.
 * Breaking the cell checks the dropped item's charge, tooltip and bar, and placing it again checks
 * the block data. The other tests drive the terminal with negative watts for drawing and positive
 * watts for charging, and insert energy into the item.
 */
package net.beltarel.gridworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.beltarel.gridworks.api.Chargeable;
import net.beltarel.gridworks.block.LifepoKind;
import net.beltarel.gridworks.block.entity.LifepoBlockEntity;
import net.beltarel.gridworks.block.entity.LifepoBlockEntity.Bms;
import net.beltarel.gridworks.item.LifepoItem;
import net.beltarel.gridworks.registry.ModBlocks;
import net.beltarel.gridworks.registry.ModComponents;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

import org.junit.jupiter.api.Test;

/** J15: a LiFePO4 cell on a DC net, its status line, its BMS, and its item. */
class LifepoCellTest extends GameTest {
    /**
     * A fresh, full 6 Ah cell at the origin, not placed in any world.
     */
    private static LifepoBlockEntity cell() {
        return new LifepoBlockEntity(BlockPos.ZERO, ModBlocks.LIFEPO4.get(LifepoKind.AH6).defaultBlockState());
    }

    @Test
    void cellTripsRunsFlatAndKeepsItsChargeAsAnItem() {
        run("time set 18000", "gamemode creative", "hold lifepo4_6ah", "use 0 63 0 up", "hold solar_panel",
                "use 0 63 1 up", "tp 5 64 0.5", "look west", "hold inverter", "use 1 63 0 up", "hold electric_heater",
                "use 2 63 0 up", "hold air", "tick 20");
        // Using the cell twice prints its status before and after the heater's draw trips it.
        String out = run("use 0 64 0 up", "tick 10", "use 0 64 0 up", "op", "/gridworks net 0 64 0");
        assertTrue(out.contains("[actionbar] LiFePO4 6 Ah: ") && out.contains(" V, 98% (5.9 Ah), discharging at 4"), out);
        assertTrue(out.contains("idle, BMS: overcurrent cut-off") && out.contains("volts 0.0"), out);
        // The street lamp replaces the heater, and after 60 ticks the trip has cleared.
        out = run("break 2 64 0", "hold street_lamp", "use 2 63 0 up", "hold air", "tick 60", "use 0 64 0 up");
        assertTrue(out.contains("BMS: OK"), out);
        // 3500 ticks of the lamp run the cell flat; then the inverter is broken and daytime lets
        // the panel charge it.
        out = run("tick 3500", "use 0 64 0 up", "break 1 64 0", "time set 6000", "tick 10", "use 0 64 0 up");
        assertTrue(out.contains("10.00 V, 0% (0.0 Ah), idle, BMS: undervoltage cut-off"), out);
        assertTrue(out.contains("charging at 4.3 A, BMS: OK"), out);

        out = run("gamemode survival", "break 0 64 0");
        ItemStack drop = game.server.overworld().drops.getFirst();
        float ah = drop.get(ModComponents.CHARGE_AH);
        assertTrue(out.contains("[drop] 1 gridworks:lifepo4_6ah gridworks:charge_ah=" + ah) && ah > 0.01f, out);
        LifepoItem item = (LifepoItem) drop.getItem();
        List<String> tooltip = new ArrayList<>();
        item.appendHoverText(drop, Item.TooltipContext.EMPTY, TooltipDisplay.DEFAULT, c -> tooltip.add(c.getString()), TooltipFlag.NORMAL);
        // The tooltip shows the charge as a percent, the amp-hours out of 6, and then a voltage.
        assertTrue(tooltip.getFirst().startsWith("Charge: 0% (0.0 / 6 Ah, 10.2"), tooltip.toString());
        // an empty bar, red
        assertEquals(0, item.getBarWidth(drop));
        // Red channel at 255 and green under 4: the empty, red end of the bar.
        assertEquals(0xFF, item.getBarColor(drop) >> 16);
        assertTrue((item.getBarColor(drop) >> 8 & 0xFF) < 4);
        // Picks the drop up and places it again, to check the item's charge returns to the block
        // data as ah.
        out = run("pickup", "use 4 63 0 up", "block 4 64 0");
        assertTrue(out.contains("gridworks:lifepo4_6ah[") && out.contains("{ah: " + (double) ah + ", bms: \"OK\"}"), out);
    }

    /** Two solves over the rating trip the BMS, no current at all trips it at once; charging clears undervoltage. */
    @Test
    void bmsTripsOnOvercurrentAndUndervoltage() {
        LifepoBlockEntity cell = cell();
        // A 400 W draw, then 100 W, then 400 W: one solve over the rating followed by a normal one
        // does not trip, but the next 400 W makes two in a row.
        cell.terminal().apply.accept(-400);
        cell.terminal().apply.accept(-100);
        cell.terminal().apply.accept(-400);
        assertEquals(Bms.OK, cell.bms());
        cell.terminal().apply.accept(-400);
        assertEquals(Bms.OVERCURRENT, cell.bms());
        // A tripped cell reads 0 V and offers no output.
        assertEquals(0, cell.volts());
        assertEquals(0, cell.terminal().maxOut);

        cell = cell();
        // 1000 W trips the BMS at once and draws nothing, so the charge stays at 6 Ah.
        cell.terminal().apply.accept(-1000);
        assertEquals(Bms.OVERCURRENT, cell.bms());
        assertEquals(6, cell.ampHours());

        cell = cell();
        cell.setAmpHours(0.001);
        // With 0.001 Ah left, a 100 W draw empties the cell, trips undervoltage and clamps the
        // charge at 0.
        cell.terminal().apply.accept(-100);
        assertEquals(Bms.UNDERVOLTAGE, cell.bms());
        assertEquals(0, cell.ampHours());
        assertEquals(0, cell.terminal().maxOut);
        // 40 W of charging clears the undervoltage trip and adds charge.
        cell.terminal().apply.accept(40);
        assertEquals(Bms.OK, cell.bms());
        assertTrue(cell.ampHours() > 0);
    }

    /** The item takes 99 % of the energy at 13.6 V per Ah, up to its headroom. */
    @Test
    void itemInsertsUpToItsHeadroom() {
        ItemStack stack = new ItemStack(ModBlocks.LIFEPO4.get(LifepoKind.AH18));
        Chargeable pack = ((LifepoItem) stack.getItem()).chargeable(stack);
        // A stack with no charge component takes nothing.
        assertEquals(0, pack.insert(136));
        stack.set(ModComponents.CHARGE_AH, 0f);
        // 136 Wh at 13.6 V is 10 Ah, credited at 99 %, which gives 9.9 Ah.
        assertEquals(136, pack.insert(136), 1e-4);
        assertEquals(9.9f, stack.get(ModComponents.CHARGE_AH), 1e-5f);
        // The 8.1 Ah of headroom takes 8.1 * 13.6 / 0.99 Wh; only that much of the 500 is
        // accepted, and the charge stops at 18 Ah.
        assertEquals(8.1 * 13.6 / 0.99, pack.insert(500), 1e-3);
        assertEquals(18f, stack.get(ModComponents.CHARGE_AH));
        // Stored energy counts at 12.8 V per Ah, not at the 13.6 V charging figure.
        assertEquals(18 * 12.8, pack.storedWh(), 1e-9);
        stack.set(ModComponents.CHARGE_AH, 9f);
        // Negative input is refused and leaves the charge unchanged.
        assertEquals(0, pack.insert(-5));
        assertEquals(9f, stack.get(ModComponents.CHARGE_AH));
    }
}
