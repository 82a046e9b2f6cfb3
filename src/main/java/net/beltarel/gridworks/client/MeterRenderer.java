/*
 * Renders a turning disc on a meter's front face as two crossed dark spokes. Each frame,
 * extractRenderState copies the block's FACING and a tick-smoothed disc angle from the
 * MeterBlockEntity into a State. submit then builds the spokes as custom geometry in block-local
 * space, drawing in the plane set by the face's outward normal and the viewer's right.
 */
package net.beltarel.gridworks.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.beltarel.gridworks.Gridworks;
import net.beltarel.gridworks.block.MeterBlock;
import net.beltarel.gridworks.block.entity.MeterBlockEntity;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/** Draws the meter's disc on its front face, turned to the client-side disc angle. */
public class MeterRenderer implements BlockEntityRenderer<MeterBlockEntity, MeterRenderer.State> {
    private static final Identifier TEXTURE = Gridworks.id("textures/entity/wire.png");
    private static final RenderType RENDER_TYPE = RenderTypes.entitySolid(TEXTURE);
    /**
     * The meter's front lies 6 px out from the block centre; the disc sits just in front of it.
     */
    private static final double FRONT = 6.0 / 16.0 + 0.01;
    /**
     * Each spoke reaches 0.22 blocks from the centre, so it is 0.44 blocks end to end, and
     * HALF_WIDTH makes it 0.05 blocks wide.
     */
    private static final double RADIUS = 0.22;
    private static final double HALF_WIDTH = 0.025;
    /**
     * An opaque ARGB vertex colour, applied to every spoke vertex.
     */
    private static final int COLOR = 0xFF202020;

    public static class State extends BlockEntityRenderState {
        Direction facing = Direction.NORTH;
        /** Disc angle in degrees, clockwise as seen from the front. */
        float angle;
    }

    public MeterRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(
        MeterBlockEntity be,
        State state,
        float partialTicks,
        Vec3 cameraPosition,
        ModelFeatureRenderer.@Nullable CrumblingOverlay breakProgress
    ) {
        BlockEntityRenderer.super.extractRenderState(be, state, partialTicks, cameraPosition, breakProgress);
        state.facing = be.getBlockState().getValue(MeterBlock.FACING);
        // The disc moves once a tick, so it is smoothed between the last two positions.
        state.angle = Mth.lerp(partialTicks, be.prevDisc, be.disc);
        Level level = be.getLevel();
        // Light is updated only when the entity has a level; otherwise the state keeps whatever
        // lightCoords it already held.
        if (level != null) state.lightCoords = LightCoordsUtil.getLightCoords(level, be.getBlockPos());
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        int light = state.lightCoords;
        Direction f = state.facing;
        Vec3 normal = new Vec3(f.getStepX(), 0, f.getStepZ());
        // Seen from the front, the counter-clockwise neighbour of FACING is on the viewer's right.
        Direction r = f.getCounterClockWise();
        Vec3 right = new Vec3(r.getStepX(), 0, r.getStepZ());
        // FRONT is 6/16 + 0.01 = 0.385. Facing NORTH, the normal is (0, 0, -1), so the centre is
        // (0.5, 0.5, 0.115), just outside the north face.
        Vec3 centre = new Vec3(0.5, 0.5, 0.5).add(normal.scale(FRONT));
        // State stores degrees, but Mth.sin and Mth.cos take radians.
        float angle = state.angle * Mth.DEG_TO_RAD;
        collector.submitCustomGeometry(poseStack, RENDER_TYPE, (pose, buffer) -> {
            // Two spokes at right angles, so the turning shows at any angle.
            spoke(pose, buffer, centre, right, normal, angle, light);
            spoke(pose, buffer, centre, right, normal, angle + (float) (Math.PI / 2), light);
        });
    }

    /** One thin bar across the disc, through its centre, at the given angle from straight up. */
    private static void spoke(PoseStack.Pose pose, VertexConsumer buffer, Vec3 centre, Vec3 right, Vec3 normal, float angle, int light) {
        float sin = Mth.sin(angle);
        float cos = Mth.cos(angle);
        // up is world up, so it and right span the front's plane for any horizontal FACING.
        Vec3 up = new Vec3(0, 1, 0);
        // Along runs the length of the spoke and across its width, both in the plane of the front.
        Vec3 along = right.scale(sin).add(up.scale(cos)).scale(RADIUS);
        // At angle 0, along points straight up by 0.22 and across points right by 0.025. At 90
        // degrees, along points right, so a growing angle turns the spoke clockwise as seen from
        // the front.
        Vec3 across = right.scale(cos).subtract(up.scale(sin)).scale(HALF_WIDTH);
        // Counter-clockwise as seen from the front, so the face shows outward.
        v(pose, buffer, centre.subtract(along).subtract(across), normal, light, 0, 1);
        // At angle 0, the four corners go bottom-left, bottom-right, top-right, top-left, and the
        // UVs map the whole texture onto the bar.
        v(pose, buffer, centre.subtract(along).add(across), normal, light, 1, 1);
        v(pose, buffer, centre.add(along).add(across), normal, light, 1, 0);
        v(pose, buffer, centre.add(along).subtract(across), normal, light, 0, 0);
    }

    private static void v(PoseStack.Pose pose, VertexConsumer buffer, Vec3 p, Vec3 normal, int light, float u, float v) {
        // Each vertex gets the same colour, no overlay, the block's light and the face normal, all
        // transformed by the current pose.
        buffer.addVertex(pose, (float) p.x, (float) p.y, (float) p.z)
            .setColor(COLOR)
            .setUv(u, v)
            .setOverlay(OverlayTexture.NO_OVERLAY)
            .setLight(light)
            .setNormal(pose, (float) normal.x, (float) normal.y, (float) normal.z);
    }
}
