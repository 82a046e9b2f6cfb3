/*
 * Tests the battery bank in a running game and on its own. The first test charges the bank from
 * six daytime panels and restarts to check the stored energy is saved. It then draws 10 W at night
 * through a lamp. The second test drives the bank's terminal directly and checks the credited
 * energy, the drain, and the input limit near full.
 */
package net.beltarel.gridworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import net.beltarel.gridworks.block.entity.BatteryBlockEntity;
import net.beltarel.gridworks.grid.GridManager;
import net.beltarel.gridworks.grid.Terminal;
import net.beltarel.gridworks.registry.ModBlocks;
import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

/** J14: the battery bank charges from surplus, discharges into a deficit and keeps its charge. */
class BatteryBankTest extends GameTest {
    private static final BlockPos BANK = new BlockPos(6, 64, 0);

    private double stored() {
        return ((BatteryBlockEntity) game.server.overworld().getBlockEntity(BANK)).storedWh();
    }

    @Test
    void bankChargesDischargesAndKeepsItsCharge() throws IOException {
        run("time set 6000", "hold solar_panel 6", "use 0 63 0 up", "use 1 63 0 up", "use 2 63 0 up", "use 3 63 0 up",
                "use 4 63 0 up", "use 5 63 0 up", "hold battery", "use 6 63 0 up", "block 6 64 0", "tick 300");
        String net = run("block 6 64 0", "op", "/gridworks net 6 64 0");
        assertTrue(net.contains("[block] gridworks:battery[charge=1]") && net.contains("charging 11"), net);
        // 30 solves of about 1200 W, credited at 90 %
        double charged = stored(), most = 30 * 1200 * 0.9 * GridManager.storageSeconds() / 3600;
        assertTrue(charged > 0.98 * most && charged <= most, charged + " of " + most);

        restart();
        // Exact equality: the saved value must come back unchanged after a restart.
        assertEquals(charged, stored());
        run("time set 18000", "hold led_lamp", "use 7 63 0 up", "tick 10");
        // 10 W for one storage step, given back without the 90 % charge loss
        assertEquals(charged - 10 * GridManager.storageSeconds() / 3600, stored(), 1e-9);
        assertTrue(run("block 7 64 0").contains("lit=true"));
    }

    /** The charge is credited at 90 %, released in full, and clamped to 0..2400 Wh. */
    @Test
    void efficiencyAndClamp() {
        BatteryBlockEntity bank = new BatteryBlockEntity(BlockPos.ZERO, ModBlocks.BATTERY.defaultBlockState());
        double hours = GridManager.storageSeconds() / 3600;
        Terminal t = bank.terminal();
        assertEquals(1200, t.maxIn);
        assertEquals(0, t.maxOut);
        // 1000 W for one step stores 900 W times the step's length in hours.
        t.apply.accept(1000);
        assertEquals(900 * hours, bank.storedWh(), 1e-9);
        // Discharge removes the full 100 W, leaving 800 W worth of one step.
        bank.terminal().apply.accept(-100);
        assertEquals(800 * hours, bank.storedWh(), 1e-9);
        // Drawing more than is stored stops at zero rather than going negative.
        bank.terminal().apply.accept(-1200);
        assertEquals(0, bank.storedWh());
        bank.setStoredWh(2399);
        t = bank.terminal();
        // With 1 Wh of headroom the input is limited to 1 / hours / 0.9 W, which fills the bank
        // exactly after the 90 % credit.
        assertEquals(1 / hours / 0.9, t.maxIn, 1e-9);
        t.apply.accept(1200);
        // Even the full 1200 W only fills the bank to the 2400 Wh cap.
        assertEquals(2400, bank.storedWh());
    }
}
