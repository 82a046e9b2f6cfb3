// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.world.level.block;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

/** The sounds of a block material; only the place sound is played here. */
public record SoundType(SoundEvent getPlaceSound) {
    public static final SoundType WOOL = of("wool");
    public static final SoundType STONE = of("stone");
    public static final SoundType GLASS = of("glass");
    public static final SoundType METAL = of("metal");
    public static final SoundType LANTERN = of("lantern");
    public static final SoundType WOOD = of("wood");

    private static SoundType of(String name) {
        return new SoundType(SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace("block." + name + ".place")));
    }
}
