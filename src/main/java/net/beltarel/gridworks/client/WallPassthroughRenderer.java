/*
 * Draws a wall passthrough's cladding block as a moving-block model at the block entity's
 * position. extractRenderState() builds a MovingBlockRenderState from the entity's cladding and
 * from the client level's biome and lighting, and submit() hands it to the collector. When there
 * is no cladding, block stays null and submit() draws nothing.
 */
package net.beltarel.gridworks.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.beltarel.gridworks.block.entity.WallPassthroughBlockEntity;
import net.minecraft.client.renderer.block.MovingBlockRenderState;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;

import org.jspecify.annotations.Nullable;

/**
 * Renders the wall passthrough's cladding block state, when one is set, as a moving block at the
 * entity's position.
 */
public class WallPassthroughRenderer
        implements BlockEntityRenderer<WallPassthroughBlockEntity, WallPassthroughRenderer.State> {

    /**
     * block is null whenever there is nothing to draw.
     */
    public static class State extends BlockEntityRenderState {
        @Nullable MovingBlockRenderState block;
    }

    public WallPassthroughRenderer(final BlockEntityRendererProvider.Context context) {
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(final WallPassthroughBlockEntity be, final State state,
                                   final float partialTicks, final net.minecraft.world.phys.Vec3 camera,
                                   final net.minecraft.client.renderer.feature.ModelFeatureRenderer.@Nullable
                                           CrumblingOverlay breaking) {
        BlockEntityRenderer.super.extractRenderState(be, state, partialTicks, camera, breaking);
        // Cleared first so a block from an earlier extraction does not carry over when the
        // cladding is removed or the level is not a client level.
        state.block = null;
        if (be.cladding() != null && be.getLevel() instanceof net.minecraft.client.multiplayer.ClientLevel level) {
            final var m = new MovingBlockRenderState();
            // Seeding the model's randomness with the block's own position keeps its variant the
            // same as a block placed there.
            m.randomSeedPos = be.getBlockPos();
            m.blockPos = be.getBlockPos();
            m.blockState = be.cladding();
            m.biome = level.getBiome(be.getBlockPos());
            m.cardinalLighting = level.cardinalLighting();
            m.lightEngine = level.getLightEngine();
            state.block = m;
        }
    }

    @Override
    public void submit(final State state, final PoseStack poseStack,
                       final net.minecraft.client.renderer.SubmitNodeCollector collector,
                       final net.minecraft.client.renderer.state.level.CameraRenderState camera) {
        if (state.block != null) {
            collector.submitMovingBlock(poseStack, state.block, 0);
        }
    }
}
