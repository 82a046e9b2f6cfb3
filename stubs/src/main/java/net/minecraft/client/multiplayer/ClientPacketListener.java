// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.client.multiplayer;

/** The client's end of its connection to the server; nothing on it is needed. */
public class ClientPacketListener {
}
