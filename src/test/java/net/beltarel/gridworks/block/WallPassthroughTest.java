/*
 * Scripts a survival player placing two wall passthroughs, then threading, cladding, unclading and
 * cutting the one at 0 64 0. Each step checks action-bar text, the inventory, drops, the saved
 * block entity data or the render report. All steps share one world, so each expectation relies on
 * what the previous lines left; restart() checks that the cladding is saved and drawn after a
 * reload. A second test calls canClad directly for a list of block ids.
 */
package net.beltarel.gridworks.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;

import net.beltarel.gridworks.GameTest;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

/** J11: a wall passthrough carries one cable and can be clad; the cladding is saved and drawn. */
class WallPassthroughTest extends GameTest {
    /**
     * Runs the commands and fails with the whole output unless the expected text appears in it.
     */
    private void expect(String printed, String... lines) {
        String out = run(lines);
        assertTrue(out.contains(printed), out);
    }

    @Test
    void cableAndCladding() throws IOException {
        // Looking up gives the axis=y passthrough at 2 64 0; looking east gives the axis=x one at
        // 0 64 0 that the rest of the test uses.
        run("gamemode survival", "look up", "hold wall_passthrough", "use 2 63 0 up", "look east", "hold wall_passthrough", "use 0 63 0 up");
        expect("[block] gridworks:wall_passthrough[axis=y", "block 2 64 0");
        expect("[actionbar] Empty: use a cable on it to run it through", "hold air", "use 0 64 0 west");
        // Threading a cable in survival uses one of the two held, leaving one in slot 0.
        expect("[inv] 0: 1 gridworks:power_cable", "hold power_cable 2", "use 0 64 0 west", "inv");
        expect("[actionbar] This passthrough already carries a cable", "use 0 64 0 west");
        // Cladding likewise takes one of the two stones held.
        expect("[inv] 0: 1 minecraft:stone", "hold stone 2", "use 0 64 0 west", "inv");
        // A further stone use on a passthrough that is already clad produces a stone drop.
        expect("[drop] 1 minecraft:stone", "use 0 64 0 west");
        expect("[block] gridworks:wall_passthrough[axis=x,cable=power_cable,clad=true] {cladding: \"minecraft:stone\"}", "block 0 64 0");
        expect("[actionbar] Carries: Power Cable", "hold air", "use 0 64 0 west");
        // An empty-hand sneak use takes the cladding back into slot 1, and the render report then
        // draws nothing for the block.
        expect("[inv] 1: 1 minecraft:stone", "sneak on", "use 0 64 0 west", "sneak off", "inv");
        expect("wall_passthrough at 0, 64, 0: nothing", "render");
        // Wire cutters remove the cable as a drop, leaving cable=none for the redstone cladding
        // that follows.
        expect("[drop] 1 gridworks:power_cable", "hold wire_cutters", "use 0 64 0 west");
        run("hold redstone_block", "use 0 64 0 west");
        expect("[block] gridworks:wall_passthrough[axis=x,cable=none,clad=true] {cladding: \"minecraft:redstone_block\"}", "block 0 64 0");
        restart();
        // After the restart the cladding is drawn again, as a moving block of the saved cladding
        // block.
        expect("wall_passthrough at 0, 64, 0: moving block minecraft:redstone_block", "render");
        // A wooden pole does not count as a cable, so the block still reports itself empty.
        expect("[actionbar] Empty: use a cable on it to run it through", "hold wooden_pole", "use 0 64 0 west");
    }

    @Test
    void onlyFullOpaquePlainBlocksClad() {
        for (String id : List.of("stone", "redstone_block", "minecraft:fire", "gridworks:pylon_lattice", "gridworks:power_coupling",
                "gridworks:generator", "gridworks:wooden_pole", "gridworks:wall_passthrough")) {
            var state = BuiltInRegistries.BLOCK.getValue(Identifier.parse(id)).defaultBlockState();
            // Ids without a namespace are the vanilla full opaque blocks and should clad; every
            // namespaced id, including minecraft:fire, should be refused.
            assertEquals(!id.contains(":"), WallPassthroughBlock.canClad(state, game.server.overworld(), new BlockPos(0, 64, 0)), id);
        }
    }
}
