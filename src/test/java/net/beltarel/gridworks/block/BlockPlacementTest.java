/*
 * Places cables, a lamp, poles, crossarms and pylon parts through console lines. It checks the
 * printed block states, the net reports and the collision shapes. Cables must connect only within
 * their class and follow neighbours as they are added and removed.
 */
package net.beltarel.gridworks.block;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import net.beltarel.gridworks.GameTest;
import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

/** J4 cables and J20 poles, crossarms and pylon as placed and broken. */
class BlockPlacementTest extends GameTest {
    /**
     * Asserts that each text occurs in the output, and names the one that is missing.
     */
    private void seen(String out, String... texts) {
        for (String s : texts) assertTrue(out.contains(s), s + " in " + out);
    }

    @Test
    void cablesConnectByClassFollowNeighboursAndJoinTheGrid() {
        // The lamp is placed on the cable at 0 64 0 and broken again, so the cable's up side goes
        // true and then false. Breaking the heavy cable leaves no node for the last report.
        seen(run("gamemode creative", "op", "hold dc_cable", "use 0 63 0 up", "hold dc_heavy_cable", "use 1 63 0 up",
                "hold power_cable", "use 0 63 1 up", "hold lv_underground_cable", "use 0 63 2 up", "hold mv_cable",
                "use 1 63 2 up", "hold led_lamp", "use 0 64 0 up", "block 0 64 0", "block 0 64 1", "block 1 64 2",
                "break 0 65 0", "block 0 64 0", "tick 10", "/gridworks net 0 64 0", "break 1 64 0", "tick 10",
                "/gridworks net 1 64 0"),
                "dc_cable[north=false,east=true,south=false,west=false,up=true",
                "power_cable[north=false,east=false,south=true,west=false,up=false",
                "mv_cable[north=false,east=false,south=false,west=false,up=false",
                "dc_cable[north=false,east=true,south=false,west=false,up=false",
                "DC_12V: 2 nodes", "No grid node at 1, 64, 0");
    }

    @Test
    void structuresArePlacedWithTheirShapes() {
        seen(run("gamemode creative", "hold wooden_pole", "use 0 63 0 up", "hold concrete_pole", "use 2 63 0 up",
                "look north", "hold crossarm", "use 0 64 0 up", "look east", "use 2 64 0 up", "hold pylon_lattice",
                "use 4 63 0 up", "look south", "hold pylon_arm", "use 4 64 0 up", "block 0 65 0", "block 2 65 0",
                "block 4 65 0"), "crossarm[facing=south]", "crossarm[facing=west]", "pylon_arm[facing=north]");
        var level = game.server.overworld();
        // Each row is x and y, then the shape's bounds as min x, y, z and max x, y, z in block
        // units; z is always 0.
        for (double[] s : new double[][] {{0, 64, 0.3125, 0, 0.3125, 0.6875, 1, 0.6875}, {0, 65, 0, 0.75, 0.375, 1, 1, 0.625},
                {2, 65, 0.375, 0.75, 0, 0.625, 1, 1}, {4, 64, 0, 0, 0, 1, 1, 1}}) {
            BlockPos pos = new BlockPos((int) s[0], (int) s[1], 0);
            // bounds() gives the box around the whole shape, compared to within 1e-9.
            assertArrayEquals(Arrays.copyOfRange(s, 2, 8), level.getBlockState(pos).getShape(level, pos).bounds(), 1e-9);
        }
    }
}
