// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.core.particles;

/** A particle kind, known by its id. */
public record ParticleOptions(String id) {
}
