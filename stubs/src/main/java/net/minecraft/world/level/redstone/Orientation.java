// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.world.level.redstone;

/** The direction a neighbour update came from; the stand-in passes none. */
public final class Orientation {
    /**
     * Has no instances or methods, unlike the game's class.
     */
    private Orientation() {}
}
