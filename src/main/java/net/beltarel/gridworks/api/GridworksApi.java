/*
 * Holds the shared lookups: DEVICE finds an ElectricDevice on a block side, keyed by Direction,
 * and CHARGEABLE finds a Chargeable on an item stack with no context. It also holds the solve
 * period in seconds.
 */
package net.beltarel.gridworks.api;

import net.beltarel.gridworks.Gridworks;
import net.fabricmc.fabric.api.lookup.v1.block.BlockApiLookup;
import net.fabricmc.fabric.api.lookup.v1.item.ItemApiLookup;
import net.minecraft.core.Direction;

public final class GridworksApi {
    public static final BlockApiLookup<ElectricDevice, Direction> DEVICE =
            BlockApiLookup.get(Gridworks.id("electric_device"), ElectricDevice.class, Direction.class);

    public static final ItemApiLookup<Chargeable, Void> CHARGEABLE =
            ItemApiLookup.get(Gridworks.id("chargeable"), Chargeable.class, Void.class);

    /** Seconds per solve period (10 game ticks). */
    public static final double SOLVE_SECONDS = 0.5;

    /**
     * Private constructor, so the class can't be instantiated.
     */
    private GridworksApi() {}
}
