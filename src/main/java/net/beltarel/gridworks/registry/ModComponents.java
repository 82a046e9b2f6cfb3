/*
 * Registers the mod's item data components as static fields, so registration happens once, the
 * first time the class loads. Calling the empty init is enough to trigger that load.
 */
package net.beltarel.gridworks.registry;

import com.mojang.serialization.Codec;

import net.beltarel.gridworks.Gridworks;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;

/** Custom item data components. */
public final class ModComponents {
    /**
     * A LiFePO4 pack's charge in amp-hours. It is saved with the stack and synced to clients, so
     * the bar and tooltip show it.
     */
    public static final DataComponentType<Float> CHARGE_AH = Registry.register(
            BuiltInRegistries.DATA_COMPONENT_TYPE,
            Gridworks.id("charge_ah"),
            DataComponentType.<Float>builder().persistent(Codec.FLOAT).networkSynchronized(ByteBufCodecs.FLOAT).build());

    /**
     * Never instantiated; the class only holds constants.
     */
    private ModComponents() {}

    public static void init() {
        // registration happens when this class first loads
    }
}
