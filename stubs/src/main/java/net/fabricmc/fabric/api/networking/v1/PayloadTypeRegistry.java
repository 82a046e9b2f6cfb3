// Stand-in for the host (Fabric is not available here): only what Gridworks calls, written from its calls.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * The payload types a direction of play may carry, each with its codec. Host side,
 * {@link #transmit} carries a payload across: encoded into fresh bytes, decoded anew.
 */
public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry CLIENTBOUND = new PayloadTypeRegistry("clientbound play");
    private static final PayloadTypeRegistry SERVERBOUND = new PayloadTypeRegistry("serverbound play");

    private final String direction;
    private final Map<CustomPacketPayload.Type<?>, StreamCodec<? super FriendlyByteBuf, ?>> codecs = new LinkedHashMap<>();

    private PayloadTypeRegistry(String direction) {
        this.direction = direction;
    }

    /** Server to client. */
    public static PayloadTypeRegistry clientboundPlay() {
        return CLIENTBOUND;
    }

    /** Client to server. */
    public static PayloadTypeRegistry serverboundPlay() {
        return SERVERBOUND;
    }

    public <T extends CustomPacketPayload> CustomPacketPayload.Type<T> register(
            CustomPacketPayload.Type<T> type, StreamCodec<? super FriendlyByteBuf, T> codec) {
        if (codecs.containsKey(type)) {
            throw new IllegalArgumentException("payload " + type.id() + " is already registered for " + direction);
        }
        codecs.put(type, codec);
        return type;
    }

    /** Throws unless {@code type} may be sent in this direction. */
    public void require(CustomPacketPayload.Type<?> type) {
        if (!codecs.containsKey(type)) {
            throw new IllegalStateException("payload " + type.id() + " is not registered for " + direction);
        }
    }

    /**
     * Host side: what the other side receives for {@code payload}. It is encoded with the
     * registered codec into a fresh buffer, and a new payload is decoded from those bytes; every
     * byte must be read back. A type not registered for this direction is an error.
     */
    @SuppressWarnings("unchecked")
    public <T extends CustomPacketPayload> T transmit(T payload) {
        CustomPacketPayload.Type<?> type = payload.type();
        require(type);
        StreamCodec<? super FriendlyByteBuf, Object> codec = (StreamCodec<? super FriendlyByteBuf, Object>) codecs.get(type);
        ByteBuf bytes = Unpooled.buffer();
        try {
            codec.encode(new FriendlyByteBuf(bytes), payload);
            Object decoded;
            try {
                decoded = codec.decode(new FriendlyByteBuf(bytes));
            } catch (RuntimeException e) {
                throw new IllegalStateException("payload " + type.id() + " could not be decoded", e);
            }
            if (bytes.isReadable()) {
                throw new IllegalStateException("payload " + type.id() + ": " + bytes.readableBytes()
                        + " bytes were left unread after decoding");
            }
            if (!(decoded instanceof CustomPacketPayload p) || !type.equals(p.type())) {
                throw new IllegalStateException("payload " + type.id() + " decoded as " + decoded);
            }
            return (T) decoded;
        } finally {
            bytes.release();
        }
    }
}
