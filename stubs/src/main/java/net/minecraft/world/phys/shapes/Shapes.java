// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

/** Shape factories. */
public final class Shapes {
    private static final VoxelShape BLOCK = box(0, 0, 0, 1, 1, 1);
    private static final VoxelShape EMPTY = new VoxelShape(List.of());

    private Shapes() {}

    public static VoxelShape block() {
        return BLOCK;
    }

    public static VoxelShape empty() {
        return EMPTY;
    }

    public static VoxelShape box(double x0, double y0, double z0, double x1, double y1, double z1) {
        // Skips the game's check that rejects a min above its max.
        return new VoxelShape(List.of(new double[] {x0, y0, z0, x1, y1, z1}));
    }

    public static VoxelShape or(VoxelShape a, VoxelShape b) {
        List<double[]> boxes = new ArrayList<>(a.boxes);
        boxes.addAll(b.boxes);
        return new VoxelShape(List.copyOf(boxes));
    }
}
