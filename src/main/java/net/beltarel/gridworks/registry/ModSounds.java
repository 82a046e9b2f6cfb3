/*
 * Registers six sound events under mod identifiers as constants; class initialization does the
 * work, and calling the empty init method triggers it.
 */
package net.beltarel.gridworks.registry;

import net.beltarel.gridworks.Gridworks;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

/** All custom sound events. */
public final class ModSounds {
    public static final SoundEvent GENERATOR_RUNNING = sound("generator_running");
    public static final SoundEvent TRANSFORMER_HUM = sound("transformer_hum");
    public static final SoundEvent BREAKER_SWITCH = sound("breaker_switch");
    public static final SoundEvent BREAKER_TRIP = sound("breaker_trip");
    public static final SoundEvent WIRE_SNAP = sound("wire_snap");
    public static final SoundEvent CABLE_BURN = sound("cable_burn");

    private ModSounds() {}

    public static void init() {
        // registration happens when this class first loads
    }

    /**
     * Uses the same identifier as the registry key and as the event's location, and creates the
     * event without a fixed range, so its audible distance follows playback volume.
     */
    private static SoundEvent sound(String name) {
        Identifier id = Gridworks.id(name);
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }
}
