package net.beltarel.gridworks.api;

/**
 * Energy storage item/block-item.
 */
public interface Chargeable {
    /** Capacity in watt-hours. */
    double capacityWh();

    /** Current charge in watt-hours. */
    double storedWh();

    /** Insert up to this much, return what was accepted. */
    double insert(double wattHours);

    /** Maximum charge rate in watts. */
    double maxChargeWatts();
}
