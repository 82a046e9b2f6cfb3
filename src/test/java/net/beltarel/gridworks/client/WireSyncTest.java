/*
 * Checks that wires placed on the server reach ClientWires through WireSyncPayload and that the
 * connector renderer draws each wire once, with sag. A payload carries two flags, a dimension id
 * and a wire list. From the calls here, the first flag set replaces all client wires. The second
 * flag set adds the listed wires to that dimension, and clear removes them.
 * ClientWires.from(dimension, pos) lists the wires drawn from one connector.
 */
package net.beltarel.gridworks.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.beltarel.gridworks.GameTest;
import net.beltarel.gridworks.grid.ConductorType;
import net.beltarel.gridworks.grid.Wire;
import net.beltarel.gridworks.network.WireSyncPayload;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

/** J23: every player gets the wires and their changes; ConnectorRenderer draws each one once, sagging. */
class WireSyncTest extends GameTest {
    /**
     * One wire's geometry: 320 vertices, hanging between 0.65 and 0.87 above the block, running 5
     * blocks east from 0 64 0 or south from 5 64 0.
     */
    private static final String EAST = "connector at 0, 64, 0: custom geometry, 320 vertices, bounds (0.50, 0.65, 0.48)..(5.50, 0.87, 0.52)";
    private static final String SOUTH = "connector at 5, 64, 0: custom geometry, 320 vertices, bounds (0.48, 0.65, 0.50)..(0.52, 0.87, 5.50)";

    private static Wire wire(int x1, int z1, int x2, int z2) {
        return Wire.of(new BlockPos(x1, 64, z1), new BlockPos(x2, 64, z2), ConductorType.LV_LINE);
    }

    @Test
    void wiresReachTheClientAndAreDrawn() {
        // Two wires, 0 to 5 east and 5 to 5 south; 5 64 5 draws nothing because each wire is drawn
        // from one end only.
        run("hold lv_insulator 3", "use 0 63 0 up", "use 5 63 0 up", "use 5 63 5 up",
                "hold lv_line_coil 2", "use 0 64 0 up", "use 5 64 0 up", "use 5 64 0 up", "use 5 64 5 up");
        String out = run("render");
        assertTrue(out.contains(EAST) && out.contains(SOUTH) && out.contains("connector at 5, 64, 5: nothing"), out);
        out = run("leave", "render");
        // After leaving, all three connectors render nothing.
        assertEquals(3, out.lines().filter(l -> l.endsWith(": nothing")).count(), out);
        // A diagonal wire is injected while disconnected; on join, EAST still shows a single
        // wire's geometry, so the sync on join replaced it.
        ClientWires.handle(new WireSyncPayload(false, true, "minecraft:overworld", List.of(wire(0, 0, 5, 5))));
        out = run("join", "render");
        assertTrue(out.contains(EAST) && out.contains(SOUTH), out);
        // Cutting at 5 64 5 removes the south wire, so 5 64 0 draws nothing while the east wire
        // stays.
        out = run("hold wire_cutters", "use 5 64 5 up", "render");
        assertTrue(out.contains(EAST) && out.contains("connector at 5, 64, 0: nothing"), out);
    }

    @Test
    void payloadsRoundTripAndClientWiresFollowThem() {
        WireSyncPayload full = new WireSyncPayload(true, true, "a", List.of(wire(0, 0, 5, 0), wire(0, 0, 0, 5)));
        // Both a full payload and an empty one must come back equal after the clientbound codec.
        for (WireSyncPayload p : List.of(full, new WireSyncPayload(false, false, "", List.of())))
            assertEquals(p, PayloadTypeRegistry.clientboundPlay().transmit(p));

        long origin = new BlockPos(0, 64, 0).asLong();
        // The stale dimension's wire is added first so the full payload after it can be seen to
        // wipe it.
        ClientWires.handle(new WireSyncPayload(false, true, "stale", List.of(wire(1, 1, 2, 2))));
        ClientWires.handle(full);
        ClientWires.handle(new WireSyncPayload(false, true, "b", List.of(wire(5, 0, 5, 5))));
        ClientWires.handle(new WireSyncPayload(false, false, "a", List.of(wire(0, 0, 5, 0))));
        // The removal payload took out only the east wire; the one to 0 64 5 is listed at its
        // origin end only.
        assertEquals(List.of(wire(0, 0, 0, 5)), ClientWires.from("a", origin));
        assertEquals(List.of(), ClientWires.from("a", new BlockPos(0, 64, 5).asLong()));
        assertEquals(List.of(wire(5, 0, 5, 5)), ClientWires.from("b", new BlockPos(5, 64, 0).asLong()));
        assertEquals(List.of(), ClientWires.from("stale", new BlockPos(1, 64, 1).asLong()));
        // An empty full payload clears every dimension.
        ClientWires.handle(new WireSyncPayload(true, true, "", List.of()));
        assertEquals(List.of(), ClientWires.from("b", new BlockPos(5, 64, 0).asLong()));
    }
}
