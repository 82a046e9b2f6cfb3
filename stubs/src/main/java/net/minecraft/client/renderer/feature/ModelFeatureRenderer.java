// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.client.renderer.feature;

/** Draws model features; here only its break-progress overlay type is needed. */
public final class ModelFeatureRenderer {
    private ModelFeatureRenderer() {}

    /** How far a block being broken has cracked, 0..9. */
    public record CrumblingOverlay(int progress) {}
}
