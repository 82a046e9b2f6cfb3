// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.client.renderer.state.level;

import net.minecraft.world.phys.Vec3;

/** Where the camera is for this frame. */
public class CameraRenderState {
    public Vec3 pos = new Vec3(0, 0, 0);
    public boolean initialized;
}
