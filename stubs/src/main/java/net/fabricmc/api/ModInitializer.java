// Stand-in for the host (Fabric is not available here): only what Gridworks calls, written from its calls.
package net.fabricmc.api;

/** A mod's common entrypoint ("main" in fabric.mod.json). */
public interface ModInitializer {
    void onInitialize();
}
