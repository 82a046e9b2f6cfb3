// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

/** A mod's own network message, known by its {@link Type}. */
public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    /** Names a kind of payload. */
    record Type<T extends CustomPacketPayload>(Identifier id) {
    }

    /** Writes a payload's fields: (payload, buffer). */
    @FunctionalInterface
    interface StreamMemberEncoder<B, T> {
        void encode(T value, B buffer);
    }

    /** Reads a payload back: buffer to payload. */
    @FunctionalInterface
    interface StreamDecoder<B, T> {
        T decode(B buffer);
    }

    /** A codec from a payload writer and a reader. */
    static <B extends FriendlyByteBuf, T extends CustomPacketPayload> StreamCodec<B, T> codec(
            StreamMemberEncoder<B, T> encoder, StreamDecoder<B, T> decoder) {
        return new StreamCodec<>() {
            @Override
            public T decode(B buffer) {
                return decoder.decode(buffer);
            }

            @Override
            public void encode(B buffer, T value) {
                encoder.encode(value, buffer);
            }
        };
    }
}
