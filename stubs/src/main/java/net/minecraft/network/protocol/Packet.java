// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.network.protocol;

/** A packet to a listener. */
public interface Packet<T> {
}
