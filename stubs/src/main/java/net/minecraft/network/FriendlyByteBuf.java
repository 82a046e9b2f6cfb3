// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

import net.minecraft.core.BlockPos;

/** Game values on top of a byte buffer: VarInts, strings, positions and enums. */
public class FriendlyByteBuf {
    /** Longest string readUtf accepts, in characters. */
    public static final int MAX_STRING_LENGTH = 32767;

    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    /** A VarInt: seven bits a byte, low bits first, the high bit set on all but the last byte. */
    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int readVarInt() {
        int value = 0;
        for (int i = 0; i < 5; i++) {
            byte b = source.readByte();
            value |= (b & 0x7F) << (7 * i);
            if ((b & 0x80) == 0) return value;
        }
        throw new IllegalStateException("VarInt longer than 5 bytes");
    }

    public FriendlyByteBuf writeLong(long value) {
        source.writeLong(value);
        return this;
    }

    public long readLong() {
        return source.readLong();
    }

    public FriendlyByteBuf writeDouble(double value) {
        source.writeDouble(value);
        return this;
    }

    public double readDouble() {
        return source.readDouble();
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        source.writeBoolean(value);
        return this;
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    /** A position packed into one long. */
    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        return writeLong(pos.asLong());
    }

    public BlockPos readBlockPos() {
        return BlockPos.of(readLong());
    }

    /** An enum constant as the VarInt of its ordinal. */
    public FriendlyByteBuf writeEnum(Enum<?> value) {
        return writeVarInt(value.ordinal());
    }

    public <T extends Enum<T>> T readEnum(Class<T> type) {
        T[] values = type.getEnumConstants();
        int i = readVarInt();
        if (i < 0 || i >= values.length) {
            throw new IllegalStateException("no " + type.getSimpleName() + " with ordinal " + i);
        }
        return values[i];
    }

    /** A string as the VarInt count of its UTF-8 bytes and then the bytes. */
    public FriendlyByteBuf writeUtf(String value) {
        if (value.length() > MAX_STRING_LENGTH) {
            // Minecraft's writeUtf throws netty's EncoderException instead, and also rejects a
            // string whose UTF-8 form is longer than three times the limit.
            throw new IllegalArgumentException("string of " + value.length() + " characters is longer than " + MAX_STRING_LENGTH);
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public String readUtf() {
        int n = readVarInt();
        if (n < 0 || n > MAX_STRING_LENGTH * 3) {
            // Minecraft's readUtf reports these cases with netty's DecoderException rather than
            // IllegalStateException.
            throw new IllegalStateException("string of " + n + " bytes is longer than allowed");
        }
        if (n > source.readableBytes()) {
            throw new IllegalStateException("string of " + n + " bytes, but only " + source.readableBytes() + " left");
        }
        byte[] bytes = new byte[n];
        source.readBytes(bytes);
        String s = new String(bytes, StandardCharsets.UTF_8);
        if (s.length() > MAX_STRING_LENGTH) {
            throw new IllegalStateException("string of " + s.length() + " characters is longer than " + MAX_STRING_LENGTH);
        }
        return s;
    }
}
