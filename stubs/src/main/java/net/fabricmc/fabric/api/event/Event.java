// Stand-in for the host (Fabric is not available here): only what Gridworks calls, written from its calls.
package net.fabricmc.fabric.api.event;

import java.lang.reflect.Array;
import java.util.function.Function;

/**
 * A hook that listeners register on. The host calls {@link #invoker()}, which stands for all
 * listeners: it is made by the event's combiner from the listeners registered so far, in
 * registration order, and made anew on each registration.
 */
public final class Event<T> {
    private final Class<T> type;
    private final Function<T[], T> combiner;
    private T[] listeners;
    private T invoker;

    private Event(Class<T> type, Function<T[], T> combiner) {
        this.type = type;
        this.combiner = combiner;
        this.listeners = newArray(0);
        this.invoker = combiner.apply(newArray(0));
    }

    /**
     * An event of callback type {@code type}; {@code combiner} turns an array of listeners into
     * one callback that calls them in order.
     */
    public static <T> Event<T> create(Class<T> type, Function<T[], T> combiner) {
        return new Event<>(type, combiner);
    }

    public void register(T listener) {
        T[] more = newArray(listeners.length + 1);
        System.arraycopy(listeners, 0, more, 0, listeners.length);
        more[listeners.length] = listener;
        listeners = more;
        invoker = combiner.apply(more.clone());
    }

    public T invoker() {
        return invoker;
    }

    @SuppressWarnings("unchecked")
    private T[] newArray(int n) {
        return (T[]) Array.newInstance(type, n);
    }
}
