/*
 * Runs a power coupling through the GameTest command script and reads its state properties,
 * action-bar text and comparator output. The state holds open, powered, live_a, live_b and a
 * voltage class. A hand use toggles open, a change in the redstone signal sets it on the edge, a
 * sneak use steps the class, and the live flags are refreshed by polling that the 20-tick waits
 * give time for. restart() checks that the polling continues after a reload.
 */
package net.beltarel.gridworks.block;

import static net.beltarel.gridworks.Rigs.line;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import net.beltarel.gridworks.GameTest;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.Test;

/** J8: the power coupling couples and separates by hand and by redstone, steps its class and reports its sides. */
class PowerCouplingTest extends GameTest {
    private static final BlockPos AT = new BlockPos(2, 64, 0);

    /**
     * Comparator output from the coupling's north face; this file expects 15 with both sides live,
     * 0 when open with only side A live, and 8 when closed with neither live.
     */
    private int comparator() {
        ServerLevel level = game.server.overworld();
        return level.getBlockState(AT).getAnalogOutputSignal(level, AT, Direction.NORTH);
    }

    @Test
    void couplingFollowsHandRedstoneAndItsSides() throws IOException {
        run(line("power_coupling", 0));
        assertTrue(run("hold air", "tick 20", "block 2 64 0").contains("open=false,powered=false,live_a=true,live_b=true"));
        assertEquals(15, comparator());
        // Opening separates the two networks, so after polling only side A still reports live.
        String open = run("use 2 64 0 up", "tick 20", "block 2 64 0");
        assertTrue(open.contains("[actionbar] Coupling open: 230 V AC networks separated")
                && open.contains("open=true,powered=false,live_a=true,live_b=false"), open);
        assertEquals(0, comparator());
        assertTrue(run("use 2 64 0 up").contains("[actionbar] Coupling closed: 230 V AC networks joined"));
        // A redstone block placed on 2 63 1 ends up at 2 64 1, next to the coupling: the rising
        // signal opens it, and breaking that block is the falling edge that closes it again.
        assertTrue(run("hold minecraft:redstone_block", "use 2 63 1 up", "block 2 64 0").contains("open=true,powered=true"));
        assertTrue(run("break 2 64 1", "block 2 64 0").contains("open=false,powered=false"));
        // A sneak use moves the class from 230 V AC to 10 kV, and after 20 ticks of polling
        // neither side reports live.
        String stepped = run("hold air", "sneak on", "use 2 64 0 up", "sneak off", "tick 20", "block 2 64 0");
        assertTrue(stepped.contains("[actionbar] Coupling set to 10 kV, up to 60 A")
                && stepped.contains("voltage=mv_10kv,open=false,powered=false,live_a=false,live_b=false"), stepped);
        assertEquals(8, comparator());
        // the polling goes on after a restart
        restart();
        // Three more sneak steps bring the class back to 230 V AC, one full cycle of four, and
        // polling after the restart marks both sides live again.
        String after = run("hold air", "sneak on", "use 2 64 0 up", "use 2 64 0 up", "use 2 64 0 up", "tick 20", "block 2 64 0");
        assertTrue(after.contains("Coupling set to 230 V AC, up to 100 A") && after.contains("live_a=true,live_b=true"), after);
    }

    @Test
    void redstoneActsOnItsEdgesOnlyAndComparatorReadsEitherSide() {
        // The redstone block goes down first and the coupling is placed on 2 63 0 beside it, so it
        // enters the world already powered.
        run("hold minecraft:redstone_block", "use 2 63 1 up", "hold power_coupling", "use 2 63 0 up", "hold air");
        // placed beside a signal it stays coupled; a hand toggle holds until the signal changes, which then wins
        assertTrue(run("block 2 64 0").contains("open=false,powered=true"));
        // The hand use opens it while powered, and breaking the block is a falling edge that
        // closes it again.
        assertTrue(run("use 2 64 0 up", "break 2 64 1", "block 2 64 0").contains("open=false,powered=false"));
        // Powering it again is a rising edge and opens it.
        assertTrue(run("hold minecraft:redstone_block", "use 2 63 1 up", "block 2 64 0").contains("open=true,powered=true"));
        // A hand use closes it while still powered; adding a cable and polling for 20 ticks brings
        // no edge, so it stays closed.
        assertTrue(run("hold air", "use 2 64 0 up", "hold power_cable", "use 3 63 0 up", "tick 20", "block 2 64 0").contains("open=false,powered=true"));
        ServerLevel level = game.server.overworld();
        // LIVE_B is forced on with UPDATE_CLIENTS only, and the comparator reads 15 from that flag
        // alone.
        level.setBlock(AT, level.getBlockState(AT).setValue(PowerCouplingBlock.LIVE_B, true), Block.UPDATE_CLIENTS);
        assertEquals(15, comparator());
    }
}
