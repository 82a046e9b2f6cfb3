// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A fixed-size list whose empty entries hold a default value. */
public final class NonNullList<E> extends AbstractList<E> {
    private final List<E> list;

    private NonNullList(List<E> list) {
        this.list = list;
    }

    public static <E> NonNullList<E> withSize(int size, E fill) {
        // This list can grow and stores null as given. Minecraft's withSize list has a fixed size,
        // so add throws, and its NonNullList rejects null values.
        return new NonNullList<>(new ArrayList<>(Collections.nCopies(size, fill)));
    }

    public static <E> NonNullList<E> create() {
        return new NonNullList<>(new ArrayList<>());
    }

    @Override
    public E get(int i) {
        return list.get(i);
    }

    @Override
    public E set(int i, E value) {
        return list.set(i, value);
    }

    @Override
    public void add(int i, E value) {
        list.add(i, value);
    }

    @Override
    public int size() {
        return list.size();
    }
}
