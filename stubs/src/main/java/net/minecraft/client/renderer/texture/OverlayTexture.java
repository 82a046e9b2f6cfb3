// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.client.renderer.texture;

/** Overlay coordinates (hurt flash, white flash), packed u | v << 16. */
public final class OverlayTexture {
    /** u 0 (no white flash), v 10 (not hurt). */
    public static final int NO_OVERLAY = pack(0, 10);

    private OverlayTexture() {}

    public static int pack(int u, int v) {
        return u | v << 16;
    }
}
