// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.world.phys.shapes;

import java.util.List;

/** A shape made of boxes, in block units (0..1). */
public final class VoxelShape {
    final List<double[]> boxes;

    VoxelShape(List<double[]> boxes) {
        this.boxes = boxes;
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    /** Whether one box fills the whole block. */
    public boolean isFullBlock() {
        for (double[] b : boxes) {
            if (b[0] <= 0 && b[1] <= 0 && b[2] <= 0 && b[3] >= 1 && b[4] >= 1 && b[5] >= 1) return true;
        }
        return false;
    }

    /** The bounds of all boxes: min x, y, z, max x, y, z. */
    public double[] bounds() {
        // An empty shape gives min 1 and max 0 per axis, where the game throws; the game also
        // returns an AABB, not an array.
        double[] r = {1, 1, 1, 0, 0, 0};
        for (double[] b : boxes) {
            for (int i = 0; i < 3; i++) {
                r[i] = Math.min(r[i], b[i]);
                r[i + 3] = Math.max(r[i + 3], b[i + 3]);
            }
        }
        return r;
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        for (double[] b : boxes) {
            s.append(String.format(java.util.Locale.ROOT, "[%.3f %.3f %.3f - %.3f %.3f %.3f]", b[0], b[1], b[2], b[3], b[4], b[5]));
        }
        return s.isEmpty() ? "[]" : s.toString();
    }
}
