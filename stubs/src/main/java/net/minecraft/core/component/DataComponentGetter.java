// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.core.component;

/** Something that holds data components. */
public interface DataComponentGetter {
    <T> T get(DataComponentType<? extends T> type);
}
