/*
 * Checks what boot leaves behind. Every registry must hold exactly the mod's expected entries, in
 * order. Each block needs a matching block item. The config file must be written with its two
 * time-scale keys, and the net command must answer on a world with no grid.
 */
package net.beltarel.gridworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.BlockItem;

import org.junit.jupiter.api.Test;

/** J1: the launcher boots both entrypoints and everything is registered. */
class LoadTest extends GameTest {
    /**
     * Compared with equals against the registry's iteration order, so the order here must match
     * the order the mod registers blocks in.
     */
    private static final List<String> BLOCKS = List.of("dc_cable", "dc_heavy_cable", "power_cable",
            "lv_underground_cable", "mv_cable", "wall_passthrough", "lv_insulator", "mv_insulator", "hv_insulator",
            "breaker", "power_coupling", "electricity_meter", "solar_panel", "battery", "lifepo4_6ah", "lifepo4_8ah",
            "lifepo4_18ah", "lifepo4_50ah", "charger", "generator", "substation_transformer",
            "distribution_transformer", "power_supply", "inverter", "street_lamp", "led_lamp", "electric_heater",
            "wooden_pole", "concrete_pole", "crossarm", "pylon_lattice", "pylon_arm");

    /**
     * Collects the paths of entries in the gridworks namespace in iteration order; the unchecked
     * cast lets getKey take a plain Object.
     */
    private static List<String> ours(Registry<?> registry) {
        List<String> ids = new ArrayList<>();
        for (Object value : registry) {
            @SuppressWarnings("unchecked")
            Identifier id = ((Registry<Object>) registry).getKey(value);
            if (id.getNamespace().equals("gridworks")) ids.add(id.getPath());
        }
        return ids;
    }

    @Test
    void bootRegistersEverything() throws IOException {
        assertEquals(BLOCKS, ours(BuiltInRegistries.BLOCK));
        List<String> items = new ArrayList<>(List.of("multimeter", "wire_cutters", "lv_line_coil", "mv_line_coil", "hv_line_coil"));
        // The five tools come first, then one block item per block in the same order as BLOCKS.
        items.addAll(BLOCKS);
        assertEquals(items, ours(BuiltInRegistries.ITEM));
        for (String block : BLOCKS) {
            // The cast fails if any block's item is not a BlockItem.
            BlockItem item = (BlockItem) BuiltInRegistries.ITEM.getValue(Gridworks.id(block));
            assertEquals(BuiltInRegistries.BLOCK.getValue(Gridworks.id(block)), item.getBlock());
        }
        assertEquals(List.of("connector", "wall_passthrough", "battery", "generator", "converter", "electricity_meter",
                "lifepo4", "charger"), ours(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        assertEquals(List.of("generator", "charger"), ours(BuiltInRegistries.MENU));
        assertEquals(List.of("generator_running", "transformer_hum", "breaker_switch", "breaker_trip", "wire_snap",
                "cable_burn"), ours(BuiltInRegistries.SOUND_EVENT));
        assertEquals(List.of("charge_ah"), ours(BuiltInRegistries.DATA_COMPONENT_TYPE));
        assertEquals(List.of("gridworks"), ours(BuiltInRegistries.CREATIVE_MODE_TAB));
        // The config is read from the JVM-wide home, not the per-test folder.
        String config = Files.readString(HOME.resolve("config/gridworks.json"));
        assertTrue(config.contains("energyTimeScale") && config.contains("storageTimeScale"), config);

        String answer = run("op", "/gridworks net 0 64 0");
        // A fresh world has no grid yet.
        assertTrue(answer.contains("[chat] No grid in this dimension"), answer);
        assertNotNull(BuiltInRegistries.ITEM.getValue(Gridworks.id("multimeter")));
    }
}
