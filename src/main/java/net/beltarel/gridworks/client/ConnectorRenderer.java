/*
 * Renders each connector's outgoing wires as sagging strands. extractRenderState looks up, in
 * ClientWires, only the wires whose origin is this connector in the current dimension. For each it
 * stores the two attach points relative to the block's lower corner, plus the conductor type.
 * submit snapshots those lists and hands the collector a geometry callback that runs line for each
 * wire. line splits a wire into SEGMENTS pieces along a parabola, and quad emits each piece as
 * double-sided quads. Because lookup is by origin, a wire is drawn only by the connector at its a
 * end.
 */
package net.beltarel.gridworks.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.beltarel.gridworks.Gridworks;
import net.beltarel.gridworks.block.ConnectorBlock;
import net.beltarel.gridworks.block.entity.ConnectorBlockEntity;
import net.beltarel.gridworks.grid.ConductorType;
import net.beltarel.gridworks.grid.Wire;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/** Draws sagging wires from this connector to each target. */
public class ConnectorRenderer implements BlockEntityRenderer<ConnectorBlockEntity, ConnectorRenderer.State> {
    private static final Identifier TEXTURE = Gridworks.id("textures/entity/wire.png");
    private static final RenderType RENDER_TYPE = RenderTypes.entitySolid(TEXTURE);
    private static final int SEGMENTS = 20;

    public static class State extends BlockEntityRenderState {
        /** Pairs of line endpoints in model space (relative to the connector), plus per-line conductor. */
        final List<Vec3[]> lines = new ArrayList<>();
        final List<ConductorType> types = new ArrayList<>();
    }

    public ConnectorRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(
        ConnectorBlockEntity be,
        State state,
        float partialTicks,
        Vec3 cameraPosition,
        ModelFeatureRenderer.@Nullable CrumblingOverlay breakProgress
    ) {
        BlockEntityRenderer.super.extractRenderState(be, state, partialTicks, cameraPosition, breakProgress);
        // Both lists are cleared first so that an extraction into this state object does not add
        // to entries left from a previous one.
        state.lines.clear();
        state.types.clear();
        Level level = be.getLevel();
        if (level == null) return;

        BlockPos pos = be.getBlockPos();
        String dim = level.dimension().identifier().toString();
        Vec3 origin = Vec3.atLowerCornerOf(pos);
        // Subtracting the lower corner turns the world-space attach point into block-local space,
        // which is the space the pose stack in submit draws in.
        Vec3 startOffset = ConnectorBlock.attachPoint(pos, be.getBlockState()).subtract(origin);
        for (Wire w : ClientWires.from(dim, pos.asLong())) {
            BlockPos other = w.posB();
            // The far end's attach point is computed from whatever block state the client level
            // currently holds at that position.
            BlockState os = level.getBlockState(other);
            Vec3 endOffset = ConnectorBlock.attachPoint(other, os).subtract(origin);
            state.lines.add(new Vec3[]{startOffset, endOffset});
            state.types.add(w.conductor());
        }
        state.lightCoords = LightCoordsUtil.getLightCoords(level, pos);
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        if (state.lines.isEmpty()) return;
        int light = state.lightCoords;
        // These are immutable copies, so the deferred geometry callback works from a snapshot that
        // does not change if the state lists are altered later.
        List<Vec3[]> lines = List.copyOf(state.lines);
        List<ConductorType> types = List.copyOf(state.types);
        collector.submitCustomGeometry(poseStack, RENDER_TYPE, (pose, buffer) -> {
            for (int i = 0; i < lines.size(); i++) {
                line(pose, buffer, lines.get(i)[0], lines.get(i)[1], types.get(i), light);
            }
        });
    }

    private static void line(PoseStack.Pose pose, VertexConsumer buffer, Vec3 start, Vec3 end, ConductorType type, int light) {
        double len = start.distanceTo(end);
        // Sag grows with length but never drops below 0.08. A 2-block wire gives max(0.08, 0.07) =
        // 0.08, and a 10-block wire gives 0.35.
        double sag = Math.max(0.08, len * 0.035);
        double half = switch (type) {
            case HV_LINE -> 0.035;
            case MV_LINE -> 0.028;
            default -> 0.022;
        }; // cross-section radius scales with voltage
        int color = switch (type) {
            case HV_LINE -> 0xFFB4B8BC;
            case MV_LINE -> 0xFF8C9094;
            default -> 0xFF26262A;
        };
        Vec3 prev = start;
        for (int step = 1; step <= SEGMENTS; step++) {
            double t = step / (double) SEGMENTS;
            // The drop sag × 4t(1 − t) is zero at both ends and reaches the full sag at t = 0.5,
            // since 4 × 0.5 × 0.5 = 1.
            Vec3 p = start.lerp(end, t).subtract(0, sag * 4 * t * (1 - t), 0);
            // Horizontal offset perpendicular to the segment direction.
            Vec3 dir = p.subtract(prev);
            // Crossing with the vertical axis gives a horizontal vector perpendicular to the
            // segment. It vanishes when the segment is vertical, which is why the fallback
            // follows.
            Vec3 side = dir.cross(new Vec3(0, 1, 0));
            if (side.lengthSqr() < 1.0E-6) side = new Vec3(1, 0, 0); // wire runs straight up/down
            side = side.normalize().scale(half);
            // up is perpendicular to both the segment and side. The two quads therefore form a
            // cross 2 × half wide, which shows width from any viewing angle.
            Vec3 up = dir.cross(side).normalize().scale(half);
            quad(pose, buffer, prev, p, side, color, light);
            quad(pose, buffer, prev, p, up, color, light); // second, perpendicular plane
            prev = p;
        }
    }

    private static void quad(PoseStack.Pose pose, VertexConsumer buffer, Vec3 start, Vec3 end, Vec3 side, int color, int light) {
        // Each quad is widened by ±side around the segment, with u running along its length and v
        // across it.
        v(pose, buffer, start.add(side), color, light, 0, 0);
        v(pose, buffer, end.add(side), color, light, 1, 0);
        v(pose, buffer, end.subtract(side), color, light, 1, 1);
        v(pose, buffer, start.subtract(side), color, light, 0, 1);
        // and reverse winding so it shows both faces
        v(pose, buffer, start.subtract(side), color, light, 0, 1);
        v(pose, buffer, end.subtract(side), color, light, 1, 1);
        v(pose, buffer, end.add(side), color, light, 1, 0);
        v(pose, buffer, start.add(side), color, light, 0, 0);
    }

    private static void v(PoseStack.Pose pose, VertexConsumer buffer, Vec3 p, int color, int light, float u, float v) {
        // Every vertex gets the same upward normal, whatever the orientation of its plane.
        buffer.addVertex(pose, (float) p.x, (float) p.y, (float) p.z)
            .setColor(color)
            .setUv(u, v)
            .setOverlay(OverlayTexture.NO_OVERLAY)
            .setLight(light)
            .setNormal(pose, 0, 1, 0);
    }

    @Override
    public boolean shouldRenderOffScreen() {
        // Wires reach well beyond the connector's own block, so drawing continues even when that
        // block is off screen.
        return true;
    }

    @Override
    public int getViewDistance() {
        // Wires stay drawn up to 192 blocks away.
        return 192;
    }
}
