/*
 * Tests the generator's fuel handling with a street lamp as load in a survival world, and directly
 * through its terminal. Fuel items become stored joules at JOULES_PER_BURN_TICK per burn tick. The
 * terminal's apply callback draws the given watts for GridManager.energySeconds() and burns only
 * as many items as that takes. saveCustomOnly and loadCustomOnly carry energy and energy_total
 * across a restart and into the menu's fuel gauge.
 */
package net.beltarel.gridworks.block.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;

import net.beltarel.gridworks.GameTest;
import net.beltarel.gridworks.grid.GridManager;
import net.beltarel.gridworks.menu.GeneratorMenu;
import net.beltarel.gridworks.registry.ModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CookingFuel;
import net.minecraft.world.level.storage.loot.providers.number.ints.ResolvableInt;

import org.junit.jupiter.api.Test;

/** J17: the generator burns fuel into power for a 230 V load. */
class GeneratorTest extends GameTest {
    /**
     * Joules in one coal item, whose 1600 burn ticks burnTicksOfFuel confirms.
     */
    private static final double COAL_J = 1600 * GeneratorBlockEntity.JOULES_PER_BURN_TICK;

    private static GeneratorBlockEntity generator() {
        return new GeneratorBlockEntity(BlockPos.ZERO, ModBlocks.GENERATOR.defaultBlockState());
    }

    @Test
    void coalRunsALampUntilItIsBroken() throws IOException {
        // Stone is not fuel, so the shift-click leaves it in inventory slot 0; the three coal
        // shift-clicked in then power the lamp, and one is taken to burn while two stay in the
        // slot.
        String out = run("gamemode survival", "hold generator", "use 0 63 0 up", "hold street_lamp", "use 1 63 0 up",
                "hold minecraft:stone", "use 0 64 0 north", "click 28 shift", "inv", "hold coal 3", "click 28 shift",
                "tick 21", "block 0 64 0", "block 1 64 0", "screen " + dir.resolve("generator.png"));
        assertTrue(out.contains("[inv] 0: 1 minecraft:stone"), out);
        assertTrue(out.contains("gridworks:generator[facing=south,lit=true] {Items: [{id: \"minecraft:coal\", count: 2"), out);
        assertTrue(out.contains("street_lamp[facing=up,lit=true]") && out.contains("[screen] 70 W / 5 kW"), out);
        assertTrue(out.contains("[sound] start gridworks:generator_running"), out);
        // A lit generator emits light level 4.
        assertEquals(4, game.server.overworld().getBlockState(new BlockPos(0, 64, 0)).getLightEmission());

        // With the lamp broken there is no load, so after 20 ticks the generator is unlit and its
        // sound has stopped.
        out = run("close", "break 1 64 0", "tick 20", "block 0 64 0");
        assertTrue(out.contains("[sound] stop gridworks:generator_running") && out.contains("lit=false"), out);
        // The block report after the restart must match this one exactly, so stored energy and
        // items survive saving.
        String before = out.substring(out.indexOf("[block]"));
        restart();
        out = run("block 0 64 0");
        assertEquals(before, out.substring(out.indexOf("[block]")));
        // Breaking it in survival drops the two coal left alongside the generator item.
        out = run("gamemode survival", "break 0 64 0");
        assertTrue(out.contains("[drop] 2 minecraft:coal") && out.contains("[drop] 1 gridworks:generator"), out);
    }

    @Test
    void burnTicksOfFuel() {
        ItemStack odd = new ItemStack(Items.COAL);
        // Coal given a custom COOKING_FUEL component built from a bare anonymous ResolvableInt
        // still reads 1600 ticks, like plain coal; a lava bucket reads 20000 and stone reads 0.
        odd.set(DataComponents.COOKING_FUEL, new CookingFuel(new ResolvableInt() {}));
        ItemStack stone = new ItemStack(Items.STONE);
        assertEquals(List.of(1600, 20000, 1600, 0), List.of(GeneratorBlockEntity.burnTicks(new ItemStack(Items.COAL)),
                GeneratorBlockEntity.burnTicks(new ItemStack(Items.LAVA_BUCKET)), GeneratorBlockEntity.burnTicks(odd),
                GeneratorBlockEntity.burnTicks(stone)));
    }

    @Test
    void burnsAsManyItemsAsTheNeedTakesAndLeavesTheBucket() {
        GeneratorBlockEntity gen = generator();
        gen.setItem(0, new ItemStack(Items.COAL, 3));
        // Drawing 1.5 coals' worth of joules in one energySeconds() period burns two items and
        // stores the leftover half coal, so one of the three remains.
        gen.terminal(null).apply.accept(1.5 * COAL_J / GridManager.energySeconds());
        assertEquals(1, gen.getItem(0).getCount());
        assertEquals(0.5 * COAL_J, (double) gen.saveCustomOnly(null).get("energy"), 1);

        gen = generator();
        gen.setItem(0, new ItemStack(Items.LAVA_BUCKET));
        // Burning the lava bucket leaves an empty bucket in the slot.
        gen.terminal(null).apply.accept(100);
        assertTrue(gen.getItem(0).is(Items.BUCKET), gen.getItem(0).toString());
    }

    @Test
    void fuelReadoutAfterALoad() {
        GeneratorBlockEntity gen = generator();
        gen.setItem(0, new ItemStack(Items.COAL));
        // A quarter coal's draw, saved and loaded into a fresh entity, shows the menu gauge at
        // 0.75.
        gen.terminal(null).apply.accept(0.25 * COAL_J / GridManager.energySeconds());
        GeneratorBlockEntity loaded = generator();
        loaded.loadCustomOnly(gen.saveCustomOnly(null));
        assertEquals(0.75f, ((GeneratorMenu) loaded.createMenu(0, new Inventory(), null)).fuel(), 0.001f);

        CompoundTag odd = new CompoundTag();
        odd.put("energy", 2.0);
        odd.put("energy_total", 0.0);
        // With energy 2 and energy_total 0 the gauge reads 2f, not an infinity or NaN.
        loaded.loadCustomOnly(odd);
        assertEquals(2f, ((GeneratorMenu) loaded.createMenu(0, new Inventory(), null)).fuel());
    }
}
