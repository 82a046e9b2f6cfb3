// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package com.mojang.serialization;

/** The codec a block type declares for its properties; nothing here reads or writes blocks with it. */
public abstract class MapCodec<A> {
}
