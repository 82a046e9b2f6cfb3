package net.beltarel.gridworks.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.beltarel.gridworks.grid.Wire;
import net.beltarel.gridworks.network.WireSyncPayload;

/** Client-side view of live wires to draw, kept in sync by server payloads. */
public final class ClientWires {
    private static final Map<String, Set<Wire>> WIRES = new HashMap<>();
    /** Per-dimension index: origin position → all wires originating there, so renderers only see their own. */
    private static final Map<String, Map<Long, List<Wire>>> BY_A = new HashMap<>();

    private ClientWires() {}

    public static void handle(WireSyncPayload p) {
        // A reset wipes every dimension before this payload's wires are applied, so one payload
        // can both clear and refill.
        if (p.reset()) { WIRES.clear(); BY_A.clear(); }
        // An empty dimension means the payload only resets.
        if (p.dim().isEmpty()) return;
        Set<Wire> set = WIRES.computeIfAbsent(p.dim(), k -> new HashSet<>());
        if (p.add()) set.addAll(p.wires());
        else p.wires().forEach(set::remove);
        // Rebuild this dimension's origin index.
        Map<Long, List<Wire>> index = new HashMap<>();
        // The index is rebuilt from the whole set on each payload. Each wire is listed only under
        // its origin a, not under its far end.
        for (Wire w : set) index.computeIfAbsent(w.a(), k -> new ArrayList<>()).add(w);
        BY_A.put(p.dim(), index);
    }

    /** Wires originating at the given connector in the given dimension. */
    public static List<Wire> from(String dim, long pos) {
        Map<Long, List<Wire>> m = BY_A.get(dim);
        // An unknown dimension or position yields an empty immutable list.
        return m == null ? List.of() : m.getOrDefault(pos, List.of());
    }

    public static void clear() {
        WIRES.clear();
        BY_A.clear();
    }
}
