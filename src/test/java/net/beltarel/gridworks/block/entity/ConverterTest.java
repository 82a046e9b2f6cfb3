/*
 * Checks ConverterBlockEntity in a scripted world and through its terminals directly. The world
 * test chains a generator through every converter kind to a lamp and a heater and reads their
 * states and direction lines. The unit tests build a converter that is not in any world and call
 * the accept callbacks of its input and output Terminals. They then read the saved wanted and
 * buffer values. The last test pins the voltage class each ConverterKind takes in and gives out in
 * each direction.
 */
package net.beltarel.gridworks.block.entity;

import static net.beltarel.gridworks.block.ConverterKind.*;
import static net.beltarel.gridworks.grid.VoltageClass.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.beltarel.gridworks.GameTest;
import net.beltarel.gridworks.block.ConverterKind;
import net.beltarel.gridworks.grid.Terminal;
import net.beltarel.gridworks.registry.ModBlocks;
import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J18: converters carry power from one voltage class to another through their buffer. */
class ConverterTest extends GameTest {
    /**
     * Rebuilt before each test on a distribution transformer state and never placed in a world;
     * terminals are fetched per ConverterKind.
     */
    private ConverterBlockEntity conv;

    @BeforeEach
    void newConverter() {
        conv = new ConverterBlockEntity(BlockPos.ZERO, ModBlocks.DISTRIBUTION_TRANSFORMER.defaultBlockState());
    }

    /**
     * Reads a saved number back by key from saveCustomOnly's tag.
     */
    private double saved(String key) {
        return (double) conv.saveCustomOnly(null).get(key);
    }

    @Test
    void generatorFeedsLoadsThroughEveryKind() {
        // 0 0 -z: street lamp, inverter, power supply, generator, distribution up, substation up,
        // substation down, distribution down, heater
        String out = run("hold generator", "use 0 63 0 up", "look south", "hold power_supply", "use 0 63 -1 up",
                "hold inverter", "use 0 63 -2 up", "hold distribution_transformer", "use 0 63 1 up",
                "hold substation_transformer", "use 0 63 2 up", "look north", "hold substation_transformer", "use 0 63 3 up",
                "hold distribution_transformer", "use 0 63 4 up", "hold street_lamp", "use 0 63 -3 up",
                "hold electric_heater", "use 0 63 5 up", "hold air", "use 0 64 1 up", "use 0 64 2 up",
                "use 0 64 -1 up", "use 0 64 -2 up", "hold coal 8", "use 0 64 0 up", "click 28 shift", "close",
                "tick 100", "block 0 64 -1", "block 0 64 -3", "block 0 64 4", "block 0 64 5");
        // The empty-hand uses on the converters print these direction lines; the heater at the far
        // end must end up lit and the hum must have started.
        for (String s : List.of("Direction: 230 V AC → 10 kV", "Direction: 10 kV → 110 kV",
                "Direction: 230 V AC → 12 V DC", "Direction: 12 V DC → 230 V AC",
                "power_supply[facing=north,active=true,step_up=false]", "street_lamp[facing=up,lit=true]",
                "distribution_transformer[facing=south,active=true,step_up=false]",
                "electric_heater[facing=up,lit=true]", "[sound] start gridworks:transformer_hum volume 0.6"))
            assertTrue(out.contains(s), s + " in\n" + out);
        // Breaking the heater, the last load, leaves the transformer at 0 64 4 with nothing to
        // feed; 20 ticks later it is inactive and its hum has stopped.
        out = run("break 0 64 5", "tick 20", "block 0 64 4");
        assertTrue(out.contains("stop gridworks:transformer_hum") && out.contains("active=false"), out);
    }

    @Test
    void wantedGrowsWhileUnmetAndSettlesOnceMet() {
        Terminal out = conv.outputTerminal(DISTRIBUTION);
        // With nothing delivered, each request doubles the previous wanted figure: 100 becomes
        // 200, then 200 becomes 400 although the request is still 100.
        out.wants.accept(100);
        assertEquals(200, saved("wanted"));
        out.wants.accept(100);
        assertEquals(400, saved("wanted"));
        // A huge request is capped at the kind's ratedWatts.
        out.wants.accept(1e9);
        assertEquals(DISTRIBUTION.ratedWatts, saved("wanted"));

        // Input power is applied and the output draws 100 W, so the next request of 100 W is met.
        conv.inputTerminal(DISTRIBUTION).apply.accept(1000);
        out = conv.outputTerminal(DISTRIBUTION);
        out.apply.accept(100);
        out.wants.accept(100);
        // Once met, wanted settles just above the request, at 102, and the buffer holds 0.75 of
        // that, 76.5.
        assertEquals(102, saved("wanted"));
        assertEquals(102 * 0.75, saved("buffer"), 1e-9);
    }

    @Test
    void bufferIsCappedAndLosesIdlePower() {
        // Input far above rating fills the buffer only up to half of ratedWatts.
        conv.inputTerminal(POWER_SUPPLY).apply.accept(1e9);
        assertEquals(POWER_SUPPLY.ratedWatts / 2, saved("buffer"));
        // An output step that draws nothing still takes half of IDLE_WATTS out of the buffer.
        conv.outputTerminal(POWER_SUPPLY).apply.accept(0);
        assertEquals(POWER_SUPPLY.ratedWatts / 2 - ConverterBlockEntity.IDLE_WATTS / 2, saved("buffer"));
    }

    @Test
    void inputAndOutputClasses() {
        List<Object> got = new ArrayList<>();
        // Collects input and output classes for each kind in declaration order, down before up;
        // the expected list reads in pairs, so the first kind goes 110 kV to 10 kV down and 10 kV
        // to 110 kV up.
        for (ConverterKind k : ConverterKind.values())
            for (boolean up : new boolean[] {false, true}) got.addAll(List.of(k.input(up), k.output(up)));
        assertEquals(List.of(HV_110KV, MV_10KV, MV_10KV, HV_110KV, MV_10KV, AC_230V, AC_230V, MV_10KV,
                AC_230V, DC_12V, AC_230V, DC_12V, DC_12V, AC_230V, DC_12V, AC_230V), got);
    }
}
