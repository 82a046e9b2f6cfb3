// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.world.attribute;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/** Reads environment attributes of a level. */
public final class EnvironmentAttributeSystem {
    private final Level level;

    public EnvironmentAttributeSystem(Level level) {
        this.level = level;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(EnvironmentAttribute<T> attribute, BlockPos pos) {
        // Throws for all but SUN_ANGLE; Minecraft resolves every attribute.
        if (attribute != EnvironmentAttributes.SUN_ANGLE) throw new IllegalArgumentException(attribute.name());
        return (T) (Float) level.sunAngle();
    }
}
