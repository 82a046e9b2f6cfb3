// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.world.level.storage;

/** A place inside the world folder. */
public record LevelResource(String path) {
    public static final LevelResource ROOT = new LevelResource(".");
}
