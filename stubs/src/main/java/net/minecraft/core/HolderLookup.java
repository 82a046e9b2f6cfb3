// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.core;

/** Access to registries while saving; the stand-in's registries are static. */
public interface HolderLookup {
    interface Provider {
        Provider EMPTY = new Provider() {};
    }
}
