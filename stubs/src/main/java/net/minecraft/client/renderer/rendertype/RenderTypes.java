// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.client.renderer.rendertype;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

/** The render types, one per texture. */
public final class RenderTypes {
    private static final Map<Identifier, RenderType> ENTITY_SOLID = new HashMap<>();

    private RenderTypes() {}

    /** Opaque geometry with an entity texture. */
    public static RenderType entitySolid(Identifier texture) {
        return ENTITY_SOLID.computeIfAbsent(texture, t -> new RenderType("entity_solid", t));
    }
}
