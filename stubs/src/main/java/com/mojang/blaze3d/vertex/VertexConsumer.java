// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package com.mojang.blaze3d.vertex;

/** Takes vertices: a position, then that vertex's colour, texture, overlay, light and normal. */
public interface VertexConsumer {
    VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z);

    VertexConsumer setColor(int argb);

    VertexConsumer setUv(float u, float v);

    VertexConsumer setOverlay(int overlay);

    VertexConsumer setLight(int light);

    VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z);
}
