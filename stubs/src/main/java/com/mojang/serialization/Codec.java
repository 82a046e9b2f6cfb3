// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package com.mojang.serialization;

import java.util.function.Function;

/** Turns a value into a saved tag value (a number, string or CompoundTag) and back. */
public interface Codec<A> {
    Codec<Integer> INT = of(v -> v, t -> ((Number) t).intValue());
    Codec<Float> FLOAT = of(v -> v, t -> ((Number) t).floatValue());

    /**
     * DataFixerUpper codecs encode through DynamicOps into a DataResult; this returns the value
     * directly.
     */
    Object encode(A value);

    A decode(Object tag);

    static <A> Codec<A> of(Function<A, Object> encoder, Function<Object, A> decoder) {
        return new Codec<>() {
            @Override
            public Object encode(A value) {
                return encoder.apply(value);
            }

            @Override
            public A decode(Object tag) {
                return decoder.apply(tag);
            }
        };
    }
}
