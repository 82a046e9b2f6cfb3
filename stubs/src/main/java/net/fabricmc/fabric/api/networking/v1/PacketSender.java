// Stand-in for the host (Fabric is not available here): only what Gridworks calls, written from its calls.
package net.fabricmc.fabric.api.networking.v1;

/** Whatever sends payloads back over a connection; the stand-in needs nothing on it. */
public interface PacketSender {
}
