package net.beltarel.gridworks.grid;

import java.util.function.DoubleConsumer;
import java.util.function.DoubleSupplier;

/**
 * One terminal of a machine on the grid.
 * <ul>
 *   <li>{@link Kind#PRODUCER} — output up to {@link #max} watts.</li>
 *   <li>{@link Kind#CONSUMER} — can use up to {@link #max} watts.</li>
 *   <li>{@link Kind#STORAGE} — charges up to {@link #maxIn} and discharges up to {@link #maxOut}
 *       watts.</li>
 * </ul>
 * The resulting amount is passed to {@link #apply}.
 */
public final class Terminal {
    public enum Kind { PRODUCER, CONSUMER, STORAGE }

    public final Kind kind;
    /**
     * Only producers and consumers use max; storage keeps max at 0 and uses maxIn and maxOut.
     */
    public final double max;
    public final double maxIn;
    public final double maxOut;
    public final DoubleConsumer apply;

    /** The grid node this terminal belongs to. */
    long node;

    /** Live condition on a store: what it holds and what it can hold, in watt-hours. */
    public double storedWh;
    public double capacityWh;

    /** Optional supplier of the terminal's actual voltage. */
    public DoubleSupplier volts;

    /** Watts from the last solve. */
    double lastW;

    /** Optional callback receiving the wanted watts. */
    public DoubleConsumer wants;

    /**
     * Only the three factories create terminals, which fixes which limits each kind uses.
     */
    private Terminal(Kind kind, double max, double maxIn, double maxOut, DoubleConsumer apply) {
        this.kind = kind;
        // Negative capabilities are clamped to zero.
        this.max = Math.max(0, max);
        this.maxIn = Math.max(0, maxIn);
        this.maxOut = Math.max(0, maxOut);
        this.apply = apply;
    }

    public static Terminal producer(double maxW, DoubleConsumer granted) {
        return new Terminal(Kind.PRODUCER, maxW, 0, 0, granted);
    }

    public static Terminal consumer(double maxW, DoubleConsumer granted) {
        return new Terminal(Kind.CONSUMER, maxW, 0, 0, granted);
    }

    /** A store with charge and discharge limits in watts. */
    public static Terminal storage(double maxIn, double maxOut, DoubleConsumer netFlow) {
        // storage(-5, 100, f) can only discharge, since maxIn clamps to 0.
        return new Terminal(Kind.STORAGE, 0, maxIn, maxOut, netFlow);
    }

    /** Sets the supplier of the voltage the machine is operating at. */
    public Terminal voltage(DoubleSupplier volts) {
        // Returns this so setters chain after a factory call.
        this.volts = volts;
        return this;
    }

    /** Sets the callback receiving the wanted watts. */
    public Terminal wants(DoubleConsumer wants) {
        this.wants = wants;
        return this;
    }

    /** Live condition of a store: stored and total capacity, in watt-hours. */
    public Terminal contents(double storedWh, double capacityWh) {
        this.storedWh = storedWh;
        this.capacityWh = capacityWh;
        return this;
    }
}
