// Stand-in for the host (Fabric is not available here): only what Gridworks calls, written from its calls.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

/** Client lifecycle hooks. */
public final class ClientLifecycleEvents {
    /** Fired by the host once the client has finished starting. */
    public static final Event<ClientStarted> CLIENT_STARTED = Event.create(ClientStarted.class, listeners -> client -> {
        for (ClientStarted l : listeners) l.onClientStarted(client);
    });

    private ClientLifecycleEvents() {}

    @FunctionalInterface
    public interface ClientStarted {
        void onClientStarted(Minecraft client);
    }
}
