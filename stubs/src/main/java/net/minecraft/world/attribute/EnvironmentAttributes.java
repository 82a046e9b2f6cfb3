// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.world.attribute;

public final class EnvironmentAttributes {
    /** The sun's angle from straight up, in degrees: 0 at noon, 90 at sunrise and sunset. */
    public static final EnvironmentAttribute<Float> SUN_ANGLE = new EnvironmentAttribute<>("sun_angle");

    private EnvironmentAttributes() {}
}
