// Stand-in for the host (Fabric is not available here): only what Gridworks calls, written from its calls.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * The client side of play payloads. Sends and receipts are synchronous: a payload sent is
 * carried across ({@link PayloadTypeRegistry#transmit}) and handled before send returns.
 */
public final class ClientPlayNetworking {
    private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {}

    /**
     * Handles payloads of {@code type} from the server. The type must be registered as
     * clientbound. Returns false (and keeps the first) if the type already has a receiver.
     */
    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(
            CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        PayloadTypeRegistry.clientboundPlay().require(type);
        if (RECEIVERS.containsKey(type)) return false;
        RECEIVERS.put(type, handler);
        return true;
    }

    /**
     * Sends {@code payload} to the server as the client's player (the server's only player).
     * With no server running or no player on it, the payload goes nowhere.
     */
    public static void send(CustomPacketPayload payload) {
        // Fabric queues the packet on the connection; this stub has the server handle it before
        // send returns.
        CustomPacketPayload received = PayloadTypeRegistry.serverboundPlay().transmit(payload);
        MinecraftServer server = MinecraftServer.current();
        // Fabric throws IllegalStateException when the client is not in a game; this stub drops
        // the payload.
        if (server == null) return;
        List<ServerPlayer> players = server.getPlayerList().getPlayers();
        if (players.isEmpty()) return;
        ServerPlayNetworking.receiveFromClient(players.get(0), received);
    }

    /**
     * Host side: a payload that arrived from the server (already decoded) goes to its receiver;
     * with none, nothing happens.
     */
    @SuppressWarnings("unchecked")
    public static void receiveFromServer(CustomPacketPayload payload) {
        PlayPayloadHandler<CustomPacketPayload> handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type());
        if (handler != null) handler.receive(payload, new Context(Minecraft.getInstance()));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /** The client a payload arrived at. */
    public record Context(Minecraft client) {
    }
}
