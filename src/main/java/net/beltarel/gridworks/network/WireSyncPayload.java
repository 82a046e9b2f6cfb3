/*
 * Carries a dimension's wires to clients: reset tells the client to drop its wires first, add says
 * whether the listed wires are added or removed, and dim names the dimension. sendAll sends one
 * player the whole graph, one payload per dimension, and sets reset only on the first payload.
 * broadcast sends every online player one wire change with reset off, so it is applied on top of
 * the client's current state.
 */
package net.beltarel.gridworks.network;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.beltarel.gridworks.Gridworks;
import net.beltarel.gridworks.grid.GridData;
import net.beltarel.gridworks.grid.GridManager;
import net.beltarel.gridworks.grid.Wire;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Sync of the wire graph for one dimension: either the full set of wires of that dimension or a
 * single added or removed wire.
 */
public record WireSyncPayload(boolean reset, boolean add, String dim, List<Wire> wires)
        implements CustomPacketPayload {
    public static final Type<WireSyncPayload> TYPE = new Type<>(Gridworks.id("wires"));

    public static final StreamCodec<FriendlyByteBuf, WireSyncPayload> CODEC =
            CustomPacketPayload.codec(
                    (p, buf) -> {
                        buf.writeBoolean(p.reset);
                        buf.writeBoolean(p.add);
                        buf.writeUtf(p.dim);
                        // The count prefix tells the reader how many wires to expect. Each wire
                        // then takes two longs and a VarInt type.
                        buf.writeVarInt(p.wires.size());
                        for (Wire w : p.wires) {
                            buf.writeLong(w.a());
                            buf.writeLong(w.b());
                            buf.writeVarInt(w.type());
                        }
                    },
                    buf -> {
                        boolean reset = buf.readBoolean();
                        boolean add = buf.readBoolean();
                        String dim = buf.readUtf();
                        int n = buf.readVarInt();
                        // Pre-sizes the list from the count just read, one slot per wire.
                        List<Wire> list = new ArrayList<>(n);
                        for (int i = 0; i < n; i++) {
                            list.add(new Wire(buf.readLong(), buf.readLong(), buf.readVarInt()));
                        }
                        return new WireSyncPayload(reset, add, dim, list);
                    });

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /** Send the whole graph (all dims) to one player; the first payload resets the client state. */
    public static void sendAll(ServerPlayer player) {
        // With no grid manager nothing is sent, so the player's client state is left as it was.
        GridManager m = GridManager.get();
        if (m == null) {
            return;
        }
        // Only the first payload clears the client, so the payloads for later dimensions add to it
        // instead of wiping earlier ones.
        boolean first = true;
        for (Map.Entry<String, GridData.Dim> e : m.data().dims.entrySet()) {
            ServerPlayNetworking.send(
                    player,
                    new WireSyncPayload(
                            first, true, e.getKey(), List.copyOf(e.getValue().wires())));
            first = false;
        }
        // first is still true only when there were no dimensions at all. A reset with no wires is
        // then sent so the client still clears its old graph.
        if (first) {
            ServerPlayNetworking.send(player, new WireSyncPayload(true, true, "", List.of()));
        }
    }

    /** Broadcast one wire add/remove to all players. */
    public static void broadcast(MinecraftServer server, String dim, Wire wire, boolean add) {
        // One payload instance is built and sent to every player. reset is false, so each client
        // applies it as a single add or remove.
        WireSyncPayload p = new WireSyncPayload(false, add, dim, List.of(wire));
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            ServerPlayNetworking.send(player, p);
        }
    }
}
