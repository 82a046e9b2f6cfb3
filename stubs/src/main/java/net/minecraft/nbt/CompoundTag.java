// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.nbt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

/** Named values: numbers, strings, booleans, nested tags and lists of tags. */
public final class CompoundTag implements Serializable {
    private final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public Object get(String key) {
        return values.get(key);
    }

    /**
     * Any object is stored as given. Minecraft's CompoundTag.put takes only Tag values, and lists
     * there are ListTag, not java.util.List.
     */
    public void put(String key, Object value) {
        values.put(key, value);
    }

    public void remove(String key) {
        values.remove(key);
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public void putLong(String key, long value) { values.put(key, value); }
    public void putString(String key, String value) { values.put(key, value); }

    public long getLongOr(String key, long fallback) {
        return values.get(key) instanceof Number n ? n.longValue() : fallback;
    }

    public String getStringOr(String key, String fallback) {
        return values.get(key) instanceof String s ? s : fallback;
    }

    /** A deep copy. */
    public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        values.forEach((k, v) -> c.values.put(k, copy(v)));
        return c;
    }

    private static Object copy(Object v) {
        if (v instanceof CompoundTag t) return t.copy();
        if (v instanceof List<?> l) {
            List<Object> out = new ArrayList<>();
            for (Object o : l) out.add(copy(o));
            return out;
        }
        return v;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag t && t.values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        StringJoiner j = new StringJoiner(", ", "{", "}");
        for (Map.Entry<String, Object> e : values.entrySet()) {
            // Numbers print without type suffixes, so a long 5 shows as 5. Minecraft's SNBT text
            // writes 5L.
            j.add(e.getKey() + ": " + (e.getValue() instanceof String s ? '"' + s + '"' : e.getValue()));
        }
        return j.toString();
    }
}
