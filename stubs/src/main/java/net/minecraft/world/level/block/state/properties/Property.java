// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/** A block state property: a name and its possible values. */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    protected Property(String name, List<T> values) {
        this.name = name;
        this.values = values;
    }

    public String getName() {
        return name;
    }

    public List<T> getPossibleValues() {
        return values;
    }

    public abstract String getName(T value);

    /** The value with the given name, or null. */
    public T getValue(String valueName) {
        // Returns null for an unknown name, where the game's getValue returns an empty Optional.
        for (T v : values) {
            if (getName(v).equals(valueName)) return v;
        }
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
}
