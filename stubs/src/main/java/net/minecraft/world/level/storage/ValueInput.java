// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.world.level.storage;

import java.util.Optional;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.CompoundTag;

/** Reads a block entity's fields from a tag. */
public final class ValueInput {
    private final CompoundTag tag;

    public ValueInput(CompoundTag tag) {
        this.tag = tag;
    }

    public double getDoubleOr(String key, double fallback) {
        return tag.get(key) instanceof Number n ? n.doubleValue() : fallback;
    }

    public String getStringOr(String key, String fallback) {
        return tag.getStringOr(key, fallback);
    }

    /** The decoded value, or empty when it is missing or unreadable. */
    public <T> Optional<T> read(String key, Codec<T> codec) {
        Object saved = tag.get(key);
        if (saved == null) return Optional.empty();
        try {
            return Optional.ofNullable(codec.decode(saved));
        } catch (RuntimeException e) {
            return Optional.empty();
        }
    }

    /** The tag read from, for the host's own helpers. */
    public CompoundTag tag() {
        return tag;
    }
}
