package net.beltarel.gridworks.grid;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.beltarel.gridworks.Gridworks;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * The persistent map: every placed grid block plus every placed wire, saved server-side in the
 * world folder as {@code <world>/gridworks_grid.json}.
 */
public class GridData {
    private static final Gson GSON = new GsonBuilder().create();

    /**
     * One dimension's grid. The wires list is what gets saved; wireSet and wiresAt are built from
     * it and kept in step by addWire and removeWire.
     */
    public static class Dim {
        public Map<Long, GridEntry> entries = new HashMap<>();
        public List<long[]> wires = new ArrayList<>(); // [a, b, conductorType] — the on-disk form

        // Derived from the wire list by index(); never written.
        transient Set<Wire> wireSet;
        transient Map<Long, List<Wire>> wiresAt;

        /** Set whenever entries or wires change; starts set so the first use rebuilds. */
        transient boolean topologyDirty = true;

        /** Builds the wire indexes from the saved list, once. */
        void index() {
            // A null wireSet means this Dim has not been indexed yet, whether freshly loaded or
            // newly created.
            if (wireSet != null) {
                return;
            }
            wireSet = new HashSet<>();
            wiresAt = new HashMap<>();
            for (long[] w : wires) {
                // The third element is narrowed back to an int ConductorType ordinal.
                Wire wire = new Wire(w[0], w[1], (int) w[2]);
                wireSet.add(wire);
                // Each wire is listed under both of its endpoints.
                wiresAt.computeIfAbsent(wire.a(), k -> new ArrayList<>()).add(wire);
                wiresAt.computeIfAbsent(wire.b(), k -> new ArrayList<>()).add(wire);
            }
        }

        public Set<Wire> wires() {
            index();
            return wireSet;
        }

        public List<Wire> wiresAt(long pos) {
            index();
            // An unknown position gives an immutable empty list.
            return wiresAt.getOrDefault(pos, List.of());
        }

        /**
         * Rewrites the whole saved list from wireSet, so its order follows the hash set and not
         * insertion.
         */
        void rebuildList() {
            wires.clear();
            for (Wire w : wireSet) {
                wires.add(new long[]{w.a(), w.b(), w.type()});
            }
        }
    }

    /** Keyed by dimension id. */
    public Map<String, Dim> dims = new HashMap<>();

    private transient Path path;
    private transient boolean dirty;

    public static GridData load(MinecraftServer server) {
        Path path = server.getWorldPath(LevelResource.ROOT).resolve("gridworks_grid.json");
        GridData data = null;
        if (Files.exists(path)) {
            try (Reader r = Files.newBufferedReader(path)) {
                data = GSON.fromJson(r, GridData.class);
            } catch (Exception e) {
                Gridworks.LOGGER.error("Could not read {}; starting with an empty grid", path, e);
            }
        }
        // A missing file, a read error, an empty file and a null dims value all start an empty
        // grid.
        if (data == null || data.dims == null) {
            data = new GridData();
        }
        for (Dim d : data.dims.values()) {
            // Null collections are replaced so later code needs no null checks.
            if (d.entries == null) {
                d.entries = new HashMap<>();
            }
            if (d.wires == null) {
                d.wires = new ArrayList<>();
            }
            // Drop entries that lack a kind or a full set of six faces.
            d.entries.values().removeIf(e -> e == null || e.kind == null
                    || e.faces == null || e.faces.length != 6);
        }
        // The path is only set here, so a GridData not made by load never saves.
        data.path = path;
        return data;
    }

    public Dim dim(String key) {
        // Creates the dimension on first use; get() does not.
        return dims.computeIfAbsent(key, k -> new Dim());
    }

    // --- entries ---

    public void put(String dim, BlockPos pos, GridEntry entry) {
        Dim d = dim(dim);
        // Replaces any entry at this position and leaves its wires in place.
        d.entries.put(pos.asLong(), entry);
        d.topologyDirty = true;
        dirty = true;
    }

    public GridEntry get(String dim, BlockPos pos) {
        Dim d = dims.get(dim);
        return d == null ? null : d.entries.get(pos.asLong());
    }

    /** Removes the entry and every wire touching the position; returns the removed wires. */
    public List<Wire> remove(String dim, BlockPos pos) {
        Dim d = dim(dim);
        List<Wire> removed = new ArrayList<>();
        if (d.entries.remove(pos.asLong()) != null) {
            d.topologyDirty = true;
            dirty = true;
        }
        // Iterates a copy because removeWire removes from this same list. Wires are removed even
        // when no entry was recorded here.
        for (Wire w : List.copyOf(d.wiresAt(pos.asLong()))) {
            removeWire(dim, w);
            removed.add(w);
        }
        return removed;
    }

    // --- wires ---

    public boolean addWire(String dim, Wire w) {
        Dim d = dim(dim);
        d.index();
        // A wire with the same ends and type is a duplicate and changes nothing.
        if (!d.wireSet.add(w)) {
            return false;
        }
        d.wiresAt.computeIfAbsent(w.a(), k -> new ArrayList<>()).add(w);
        d.wiresAt.computeIfAbsent(w.b(), k -> new ArrayList<>()).add(w);
        d.rebuildList();
        d.topologyDirty = true;
        dirty = true;
        return true;
    }

    public boolean removeWire(String dim, Wire w) {
        Dim d = dim(dim);
        d.index();
        if (!d.wireSet.remove(w)) {
            return false;
        }
        d.wiresAt.getOrDefault(w.a(), new ArrayList<>()).remove(w);
        d.wiresAt.getOrDefault(w.b(), new ArrayList<>()).remove(w);
        d.rebuildList();
        d.topologyDirty = true;
        dirty = true;
        return true;
    }

    /** Just marks the data as needing a save. */
    public void markDirty() {
        // Only the save flag is set; topologyDirty is left as it is.
        dirty = true;
    }

    /** Writes the grid to a temp file, then moves it over the save. */
    public void saveIfDirty() {
        if (!dirty || path == null) {
            return;
        }
        // The flag is cleared before writing and set again when the write fails, so the next save
        // tries again.
        dirty = false;
        try {
            // The write goes to a sibling file first, so a write that stops partway leaves the
            // previous save whole.
            Path tmp = path.resolveSibling(path.getFileName() + ".tmp");
            try (Writer w = Files.newBufferedWriter(tmp)) {
                GSON.toJson(this, w);
            }
            Files.move(tmp, path, StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            dirty = true;
            Gridworks.LOGGER.error("Could not save {}", path, e);
        }
    }
}
