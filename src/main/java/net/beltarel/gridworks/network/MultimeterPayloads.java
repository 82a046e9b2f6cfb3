/*
 * Defines the two multimeter payloads: a Request naming a block position and face, and a Reading
 * carrying a position, an int voltage, nine double measurements and an int network. Each record
 * has a codec that writes its fields in a fixed order and reads them back in that same order, so
 * the writer and the reader lambdas must change together.
 */
package net.beltarel.gridworks.network;

import net.beltarel.gridworks.Gridworks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Multimeter payloads: a request for the block at a position and face, and the reading sent
 * back for it.
 */
public final class MultimeterPayloads {
    /**
     * Holds only the nested records and is never instantiated.
     */
    private MultimeterPayloads() {}

    /**
     * Names the block to measure by its position and the face of that block.
     */
    public record Request(BlockPos pos, Direction face) implements CustomPacketPayload {
        public static final Type<Request> TYPE =
                new Type<>(Gridworks.id("multimeter_request"));

        public static final StreamCodec<FriendlyByteBuf, Request> CODEC =
                CustomPacketPayload.codec(
                        (p, buf) -> {
                            // The reader builds a Request from the position first and then the
                            // enum, so these two writes must stay in this order.
                            buf.writeBlockPos(p.pos);
                            // writeEnum sends the ordinal, so both sides need the same Direction
                            // constant order.
                            buf.writeEnum(p.face);
                        },
                        buf -> new Request(buf.readBlockPos(), buf.readEnum(Direction.class)));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * {@code voltage} is written offset by one, so a value of -1 is carried as 0 on the wire.
     */
    public record Reading(
            BlockPos pos,
            int voltage,
            double volts,
            double amps,
            double ratingAmps,
            double storedWh,
            double capacityWh,
            double meterWh,
            double deviceWatts,
            double supplyW,
            double demandW,
            int network)
            implements CustomPacketPayload {
        public static final Type<Reading> TYPE =
                new Type<>(Gridworks.id("multimeter_reading"));

        public static final StreamCodec<FriendlyByteBuf, Reading> CODEC =
                CustomPacketPayload.codec(
                        (p, buf) -> {
                            buf.writeBlockPos(p.pos);
                            // A VarInt takes five bytes for any negative number, so the offset
                            // keeps -1 at one byte. The reader subtracts one: a voltage of 3 is
                            // written as 4 and read back as 3.
                            buf.writeVarInt(p.voltage + 1);
                            // The nine doubles are read back positionally, so reordering any write
                            // here without reordering the reader would silently swap fields such
                            // as volts and amps.
                            buf.writeDouble(p.volts);
                            buf.writeDouble(p.amps);
                            buf.writeDouble(p.ratingAmps);
                            buf.writeDouble(p.storedWh);
                            buf.writeDouble(p.capacityWh);
                            buf.writeDouble(p.meterWh);
                            buf.writeDouble(p.deviceWatts);
                            buf.writeDouble(p.supplyW);
                            buf.writeDouble(p.demandW);
                            // Written without an offset, so a negative network value still
                            // round-trips but costs five bytes.
                            buf.writeVarInt(p.network);
                        },
                        buf ->
                                new Reading(
                                        buf.readBlockPos(),
                                        buf.readVarInt() - 1,
                                        buf.readDouble(),
                                        buf.readDouble(),
                                        buf.readDouble(),
                                        buf.readDouble(),
                                        buf.readDouble(),
                                        buf.readDouble(),
                                        buf.readDouble(),
                                        buf.readDouble(),
                                        buf.readDouble(),
                                        buf.readVarInt()));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
