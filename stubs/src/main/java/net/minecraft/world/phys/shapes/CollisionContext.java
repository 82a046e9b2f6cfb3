// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.world.phys.shapes;

/** Who a shape is asked for; the stand-in has one context. */
public final class CollisionContext {
    private static final CollisionContext EMPTY = new CollisionContext();

    private CollisionContext() {}

    public static CollisionContext empty() {
        return EMPTY;
    }
}
