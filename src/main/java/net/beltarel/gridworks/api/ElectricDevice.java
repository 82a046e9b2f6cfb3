package net.beltarel.gridworks.api;

import net.beltarel.gridworks.grid.VoltageClass;

/**
 * A block that draws power from the wire grid.
 */
public interface ElectricDevice {
    /** The voltage class this device runs at. */
    VoltageClass voltage();

    /**
     * Whether this device can be wired to the given voltage class. By default
     * only its own class is accepted.
     */
    default boolean accepts(VoltageClass voltage) {
        // Only an exact class match is accepted; override this to allow more classes.
        return voltage() == voltage;
    }

    /**
     * Watts this device wants from the grid.
     */
    double demand();

    /**
     * The grid reports the fraction of demand the network met.
     */
    void supplied(double fraction, long gameTime);

    /**
     * Variant of {@link #supplied} that also carries the delivered voltage and the
     * voltage class the power arrived on. By default the class is ignored.
     */
    default void supplied(double fraction, double volts, VoltageClass supplyClass, long gameTime) {
        // Each default drops one argument and falls through to the next, so an implementation only
        // has to provide the two-argument form. It overrides a richer variant only when it needs
        // volts or the supply class.
        supplied(fraction, volts, gameTime);
    }

    /** Variant of {@link #supplied} that also carries the delivered voltage. By default it is ignored. */
    default void supplied(double fraction, double volts, long gameTime) {
        supplied(fraction, gameTime);
    }
}
