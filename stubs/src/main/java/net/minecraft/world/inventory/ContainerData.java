// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.world.inventory;

/** Numbers a menu shows. */
public interface ContainerData {
    int get(int index);

    void set(int index, int value);

    int getCount();
}
