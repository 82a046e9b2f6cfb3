// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.world.flag;

/** Enabled features; the stand-in has one set. */
public final class FeatureFlagSet {
    /**
     * No flags are kept in this stub, while Minecraft's FeatureFlagSet holds a bitmask of enabled
     * features.
     */
    FeatureFlagSet() {}
}
