// Stand-in for the host (Fabric is not available here): only what Gridworks calls, written from its calls.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

/** Server start, stop and save hooks, fired by the host at those moments. */
public final class ServerLifecycleEvents {
    /** The server has started and its levels are ready. */
    public static final Event<ServerStarted> SERVER_STARTED = Event.create(ServerStarted.class, listeners -> server -> {
        for (ServerStarted l : listeners) l.onServerStarted(server);
    });

    /** The server is about to stop; levels are still there. */
    public static final Event<ServerStopping> SERVER_STOPPING = Event.create(ServerStopping.class, listeners -> server -> {
        for (ServerStopping l : listeners) l.onServerStopping(server);
    });

    /** The server has just saved. */
    public static final Event<AfterSave> AFTER_SAVE = Event.create(AfterSave.class, listeners -> (server, flush, force) -> {
        for (AfterSave l : listeners) l.onAfterSave(server, flush, force);
    });

    private ServerLifecycleEvents() {}

    @FunctionalInterface
    public interface ServerStarted {
        void onServerStarted(MinecraftServer server);
    }

    @FunctionalInterface
    public interface ServerStopping {
        void onServerStopping(MinecraftServer server);
    }

    @FunctionalInterface
    public interface AfterSave {
        void onAfterSave(MinecraftServer server, boolean flush, boolean force);
    }
}
