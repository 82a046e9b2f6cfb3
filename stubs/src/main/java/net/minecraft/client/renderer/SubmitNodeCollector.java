// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.block.MovingBlockRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import org.joml.Vector3f;

/**
 * Collects what renderers submit. Custom geometry is run at once into a consumer that counts the
 * vertices and their bounds (in the pose's space); each submission is kept as a line of text.
 */
public class SubmitNodeCollector {
    private final List<String> submitted = new ArrayList<>();

    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        Counter counter = new Counter();
        // The renderer runs inside this call, so the pose is read as it stands now. The renderType
        // argument is ignored.
        renderer.render(poseStack.last(), counter);
        submitted.add(counter.describe());
    }

    public void submitMovingBlock(PoseStack poseStack, MovingBlockRenderState state, int outlineColor) {
        // The pose and the outline colour are ignored; only the block state is recorded.
        submitted.add("moving block " + state.blockState);
    }

    /** What was submitted, one line each, in order. */
    public List<String> submitted() {
        return List.copyOf(submitted);
    }

    /** Writes vertices for one submission, into the given pose's space. */
    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer buffer);
    }

    /** Counts vertices and keeps their bounding box. */
    private static final class Counter implements VertexConsumer {
        private int vertices;
        private final Vector3f min = new Vector3f(Float.POSITIVE_INFINITY);
        private final Vector3f max = new Vector3f(Float.NEGATIVE_INFINITY);

        @Override
        public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
            Vector3f p = pose.transformPosition(x, y, z);
            min.min(p);
            max.max(p);
            vertices++;
            return this;
        }

        @Override
        public VertexConsumer setColor(int argb) {
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            return this;
        }

        @Override
        public VertexConsumer setOverlay(int overlay) {
            return this;
        }

        @Override
        public VertexConsumer setLight(int light) {
            return this;
        }

        @Override
        public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
            return this;
        }

        String describe() {
            if (vertices == 0) return "custom geometry, 0 vertices";
            return "custom geometry, " + vertices + " vertices, bounds " + fmt(min) + ".." + fmt(max);
        }

        private static String fmt(Vector3f v) {
            return String.format(Locale.ROOT, "(%.2f, %.2f, %.2f)", v.x, v.y, v.z);
        }
    }
}
