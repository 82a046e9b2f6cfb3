package net.beltarel.gridworks.grid;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;

import java.util.AbstractMap;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.beltarel.gridworks.Gridworks;
import net.beltarel.gridworks.api.ElectricDevice;
import net.beltarel.gridworks.api.GridworksApi;
import net.beltarel.gridworks.block.BreakerBlock;
import net.beltarel.gridworks.block.PowerCouplingBlock;
import net.beltarel.gridworks.block.WallPassthroughBlock;
import net.beltarel.gridworks.block.entity.MeterBlockEntity;
import net.beltarel.gridworks.config.GridworksConfig;
import net.beltarel.gridworks.network.WireSyncPayload;
import net.beltarel.gridworks.registry.ModSounds;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Runtime side of a dimension's {@link GridData}: it extracts <em>nets</em> (connected
 * components per voltage class), solves them and applies overload physics.
 *
 * <p><b>Energy model</b>: terminals in a net are producers (max W), consumers (demand W)
 * or storage (max charge / discharge W). If generation meets demand the solved
 * {@code fraction} is 1.0; otherwise every consumer receives the same fraction of its
 * demand. Surplus charges storage up to its rated power; deficits discharge it.
 * Nets are solved independently every {@value #SOLVE_INTERVAL} ticks; nodes in chunks that
 * are not loaded are treated as inert (neither feeding nor sinking).
 *
 * <p><b>Overloads</b>: each breaker's and cable's amperage is
 * {@code through_power / net_voltage}; sustained overload builds per-node <em>heat</em>
 * (cables smoke then burn out, breakers trip), and heat decays once the overload ends.
 *
 * <p>Persistence lives in {@link GridData}; this manager only runs the solver over it.
 */
public final class GridManager {
    /** Tick modulo the net solve runs on (every half second at 20 TPS). */
    public static final int SOLVE_INTERVAL = 10;
    /** Seconds between two solves at 20 TPS. */
    public static final double DT = SOLVE_INTERVAL / 20.0;

    /** Energy-model seconds per solve tick: {@link #DT} scaled by {@code energy_time_scale}. */
    public static double energySeconds() { return DT * GridworksConfig.get().energyTimeScale; }
    /** Energy-model seconds for batteries (energy scale × battery scale). */
    public static double batterySeconds()  { return energySeconds() * GridworksConfig.get().batteryTimeScale; }
    /** Energy-model seconds for storage (energy scale × storage scale). */
    public static double storageSeconds() { return energySeconds() * GridworksConfig.get().storageTimeScale; }

    private static final double BURN_HEAT = 6.0;   // cable burns out above this
    /**
     * Heat is unitless and accumulates per solve. At twice a wire's rating it gains 1.5 per solve,
     * so it snaps on the 7th overloaded solve (10.5), about 3.5 s at 20 TPS.
     */
    private static final double SNAP_HEAT = 10.0;  // an overloaded wire snaps above this
    /** Heat above which an overloaded breaker trips. */
    private static final double TRIP_HEAT = 0.6;

    private static @Nullable GridManager instance;

    /** Builds the manager for the server's current data. */
    public static void start(MinecraftServer server) { instance = new GridManager(server); }

    /** Flushes data and stops solving (server lifecycle). */
    public static void stop() { if (instance != null) instance.data.saveIfDirty(); instance = null; }

    /** The active manager, or {@code null} outside a running server. */
    public static @Nullable GridManager get() { return instance; }

    private final MinecraftServer server;
    private final GridData data;

    /** The persistent store this manager solves. */
    public GridData data() { return data; }

    private GridManager(MinecraftServer server) {
        this.server = server;
        this.data = GridData.load(server);
    }

    /** Level resource id used as a per-level grid key. */
    public static String dimKey(ServerLevel level) {
        return level.dimension().identifier().toString();
    }

    /** Flushes grid data if dirty. */
    public void save() { data.saveIfDirty(); }

    /** Adds or replaces an entry. */
    public void put(ServerLevel level, BlockPos pos, GridEntry entry) {
        data.put(dimKey(level), pos, entry);
    }

    /** Removes an entry and the wires it carried, broadcasting the removed wires. */
    public void remove(ServerLevel level, BlockPos pos) {
        // Heat goes with the entry and its wires, so a block or line put back here starts cold.
        DimState state = dims.get(dimKey(level));
        if (state != null) state.heat.remove(pos.asLong());
        // Each wire removed along with the entry is broadcast as a removal.
        for (Wire w : data.remove(dimKey(level), pos)) {
            if (state != null) state.wireHeat.remove(w);
            WireSyncPayload.broadcast(server, dimKey(level), w, false);
        }
    }

    /** Adds a wire and broadcasts it; {@code false} if it was not added. */
    public boolean addWire(ServerLevel level, Wire wire) {
        // Nothing is broadcast when the store rejects the wire.
        if (!data.addWire(dimKey(level), wire)) return false;
        WireSyncPayload.broadcast(server, dimKey(level), wire, true);
        return true;
    }

    /** Removes a wire and broadcasts the removal. */
    public boolean removeWire(ServerLevel level, Wire wire) {
        if (!data.removeWire(dimKey(level), wire)) return false;
        DimState state = dims.get(dimKey(level));
        if (state != null) state.wireHeat.remove(wire);
        WireSyncPayload.broadcast(server, dimKey(level), wire, false);
        return true;
    }

    /** Wires incident to a node. */
    public List<Wire> wiresAt(ServerLevel level, BlockPos pos) {
        return data.dim(dimKey(level)).wiresAt(pos.asLong());
    }

    /** The net of the given voltage class covering {@code pos}, or {@code null}. */
    public @Nullable Network network(ServerLevel level, BlockPos pos, VoltageClass voltage) {
        // Null until this dimension's first solve tick. Results reflect the last build and solve.
        DimState s = dims.get(dimKey(level));
        if (s == null) return null;
        Map<Long, Network> m = s.byNode.get(voltage);
        return m == null ? null : m.get(pos.asLong());
    }

    /** The last solve's current (A) on a wire, 0 if unknown. */
    public double wireAmps(ServerLevel level, Wire w) {
        DimState s = dims.get(dimKey(level));
        return s == null ? 0.0 : s.wireAmps.getOrDefault(w, 0.0);
    }

    /**
     * One connected energy network: the nodes it covers, the undirected conduction edges
     * between them (cable-face stubs or wires), and its per-tick solve results.
     */
    public static final class Network {
        public final int id;
        public final VoltageClass voltage;
        /** Member nodes, packed {@link BlockPos} longs. Stable between rebuilds. */
        public final List<Long> nodes = new ArrayList<>();
        final Map<Long, List<Edge>> edges = new HashMap<>();

        /** Totals from the last solve (0 before the first solve). */
        public double offered, demanded, delivered, charging, discharging;
        /**
         * Starts at 1.0 so a net that has not been solved yet reads as fully served.
         */
        public double fraction = 1.0;
        public double volts;
        /** Stored and total storage energy (Wh), from the last solve's terminal readings. */
        public double storedWh, capacityWh;
        public int devices;

        /**
         * The last solve's per-node current magnitude (A) across the net, keyed by packed
         * node position. Backed by an {@link AmpsView} over {@link #ampsByIndex} so the solver
         * fills it without reallocating.
         */
        public final Map<Long, Double> amps = new AmpsView(this);

        // ──── indexed topology cache (built once per rebuild; feeds the allocation-free solver) ────
        /** Member nodes as a dense index->pos array, in {@link #nodes} order (index 0 = {@link #nodes}[0]). */
        long[] nodeArr;
        /** pos.packedLong -> node index, for turning terminal node positions into indices. */
        Long2IntOpenHashMap index;
        /** Cached grid entry per node, for {@link #flows}' per-node heat lookups. */
        GridEntry[] entryArr;
        /** CSR conduction adjacency: neighbours of node i are adjTo[adjStart[i]..adjStart[i+1]), wire adjWire[k] (null = face cable). */
        int[] adjStart, adjTo;
        Wire[] adjWire;
        /** Per-node open-face bitmask (bit = Direction.ordinal); faces without a neighbouring grid entry. */
        byte[] openFaces;
        /** Node indices of the net's meters, for {@link #flows}' per-meter throughput integration. */
        int[] meters;
        // ──── BFS-tree scratch, rebuilt only when the generation root moves ────
        /** Tree root (generation node) the BFS traversal below is rooted at; -1 = never built. */
        int treeRoot = -1;
        /** BFS order of the reached nodes; iterated in reverse for subtree accumulation. Parent per node (-1 = unreached). */
        int[] order, parent;
        /** Wire on the tree edge from {@link #parent}[i] to i, or null. Only for i != root. */
        Wire[] parentWire;
        /** Wires on the cached BFS tree — the set {@link #flows} pushes into {@code wireAmps}, reused for pruning. */
        Set<Wire> treeWires = Set.of();
        /** Wires last tick's {@link #wireAmps} tracked, so a topology change can prune dead wires without an O(net) scan. */
        @Nullable Set<Wire> wiresWithAmps;
        /** Reused per-tick scratch (per-index power / subtree / through-flow), sized to the node count. */
        double[] power, subtree, through;
        /** Per-node live current (A): {@link #amps} reads it, {@link #flows} fills it. Null until first flows. */
        double[] ampsByIndex;

        Network(int id, VoltageClass voltage) { this.id = id; this.voltage = voltage; }

        /**
         * Builds the indexed topology cache from {@link #nodes}/{@link #edges} plus the
         * dimension's entries. Called once per topology rebuild (lazily from the solver) so
         * the steady-state tick reads dense arrays instead of hashing {@link BlockPos}.
         */
        void index(GridData.Dim dim) {
            // Every rebuild makes new Network objects, so this cache is built exactly once per
            // net.
            if (nodeArr != null) return;
            int n = nodes.size();
            nodeArr = new long[n];
            // A missing key returns -1, which tree() and flows() treat as "not a member".
            index = new Long2IntOpenHashMap(n * 2);
            index.defaultReturnValue(-1);
            entryArr = new GridEntry[n];
            openFaces = new byte[n];
            for (int i = 0; i < n; i++) {
                long p = nodes.get(i);
                nodeArr[i] = p;
                index.put(p, i);
            }
            int edgeCount = 0;
            for (List<Edge> l : edges.values()) edgeCount += l.size();
            adjStart = new int[n + 1];
            adjTo = new int[edgeCount];
            adjWire = new Wire[edgeCount];
            List<Integer> meterList = new ArrayList<>();
            int k = 0;
            for (int i = 0; i < n; i++) {
                long p = nodeArr[i];
                adjStart[i] = k;
                for (Edge e : edges.getOrDefault(p, List.of())) {
                    adjTo[k] = index.get(e.to);          // -1 if the neighbour isn't a member (defensive)
                    adjWire[k] = e.wire;
                    k++;
                }
                GridEntry entry = dim.entries.get(p);
                entryArr[i] = entry;
                // Every member has an entry, because build() only admits positions present in
                // dim.entries.
                if (entry.kind == GridEntry.Kind.METER) meterList.add(i);
                int open = 0;
                for (Direction d : Direction.values())
                    if (!dim.entries.containsKey(BlockPos.offset(p, d))) open |= 1 << d.ordinal();
                openFaces[i] = (byte) open;
            }
            // Sentinel so adjStart[i+1] bounds the last node's neighbours too.
            adjStart[n] = k;
            meters = meterList.stream().mapToInt(Integer::intValue).toArray();
            power = new double[n];
            subtree = new double[n];
            through = new double[n];
            // order/parent/parentWire are sized to n on each tree() build.
        }

        /**
         * (Re)builds the BFS spanning tree of this net rooted at {@code root} (a node index).
         * Records each non-root node's parent and the wire on its parent edge, plus
         * {@link #treeWires} (the wires on the tree). Nothing is rebuilt while the root
         * stays the same.
         */
        void tree(int root) {
            // A new Network starts at -1, so the first call always builds.
            if (root == treeRoot) return;
            int n = nodeArr.length;
            int[] ord = new int[n];
            int[] par = new int[n];
            Wire[] pw = new Wire[n];
            Arrays.fill(par, -1);
            int head = 0, tail = 0;
            ord[tail++] = root;
            // Root points at itself, which marks it visited and lets flows() tell it apart from
            // unreached nodes (-1).
            par[root] = root;
            Set<Wire> wires = new HashSet<>();
            while (head < tail) {
                int p = ord[head++];
                for (int k = adjStart[p]; k < adjStart[p + 1]; k++) {
                    int q = adjTo[k];
                    // Skips non-members and nodes already visited, which keeps the first, shortest
                    // path as the tree edge.
                    if (q < 0 || par[q] >= 0) continue;
                    par[q] = p;
                    Wire w = adjWire[k];
                    // Face-cable edges have no wire, so no wire current is tracked for them.
                    if (w != null) {
                        pw[q] = w;
                        wires.add(w);
                    }
                    ord[tail++] = q;
                }
            }
            // Nodes unreachable from the root stay out of `order` and carry no flow.
            order = tail == n ? ord : Arrays.copyOf(ord, tail);
            parent = par;
            parentWire = pw;
            treeWires = wires;
            treeRoot = root;
        }
    }

    /**
     * Read-only {@link Map} view over {@link Network#ampsByIndex}: keys are packed node
     * longs, values are current magnitudes (A). Reads are O(1) via {@link Network#index};
     * the solver writes {@link Network#ampsByIndex} directly.
     */
    private static final class AmpsView extends AbstractMap<Long, Double> {
        private final Network net;
        AmpsView(Network net) { this.net = net; }
        /** Array index for {@code key} (a packed pos long), or -1 when the net/key is absent. */
        private int slot(Object key) {
            // Before the first flows() call the view is empty: every lookup misses and size is 0.
            if (!(key instanceof Long l) || net.ampsByIndex == null) return -1;
            return net.index.get((long) l);
        }
        @Override public Double get(Object key) {
            int i = slot(key);
            return i < 0 ? null : net.ampsByIndex[i];
        }
        @Override public Double getOrDefault(Object key, Double fallback) {
            int i = slot(key);
            return i < 0 ? fallback : net.ampsByIndex[i];
        }
        @Override public boolean containsKey(Object key) { return slot(key) >= 0; }
        @Override public int size() { return net.ampsByIndex == null ? 0 : net.nodeArr.length; }
        @Override public Set<Entry<Long, Double>> entrySet() {
            // A fresh snapshot is built on each call, in node index order.
            Set<Entry<Long, Double>> out = new LinkedHashSet<>();
            if (net.ampsByIndex != null)
                for (int i = 0; i < net.nodeArr.length; i++) out.add(Map.entry(net.nodeArr[i], net.ampsByIndex[i]));
            return Collections.unmodifiableSet(out);
        }
    }

    /** A conduction adjacency: the neighbour node and its {@link Wire}, or null for a face cable. */
    record Edge(long to, @Nullable Wire wire) {}

    /** Per-dimension runtime state. */
    static final class DimState {
        final List<Network> networks = new ArrayList<>();
        final Map<VoltageClass, Map<Long, Network>> byNode = new EnumMap<>(VoltageClass.class);
        /** Per-node cable heat (non-breaker entries). */
        final Map<Long, Double> heat = new HashMap<>();
        /** Per-wire cable heat (the line snaps when it sustains overload). */
        final Map<Wire, Double> wireHeat = new HashMap<>();
        /** Per-wire current magnitude (A) across the dimension, from the last solve. */
        final Map<Wire, Double> wireAmps = new HashMap<>();
    }

    private final Map<String, DimState> dims = new HashMap<>();
    private long ticks;

    /** On the solve tick, rebuild dirty dimensions and solve every net. */
    public void tick() {
        // Pre-increment puts the first solve on tick 10, not tick 0.
        if (++ticks % SOLVE_INTERVAL != 0) return;
        for (ServerLevel level : server.getAllLevels()) {
            GridData.Dim dim = data.dims.get(dimKey(level));
            if (dim == null || dim.entries.isEmpty()) continue;
            DimState state = dims.computeIfAbsent(dimKey(level), k -> new DimState());
            if (dim.topologyDirty) {
                build(dim, state);
                dim.topologyDirty = false;
            }
            // a neighbouring device is fed by at most one net per voltage class
            Set<Long> claimed = new HashSet<>();
            for (Network net : state.networks) solve(level, dim, state, net, claimed);
        }
        // This sits after the early return, so the interval must be a multiple of SOLVE_INTERVAL
        // to ever fire. 1200 ticks is one minute at 20 TPS.
        if (ticks % 1200 == 0) data.saveIfDirty();
    }

    /** Debug output for the block at {@code pos}: its faces, nets, and readouts. */
    public List<Component> describe(ServerLevel level, BlockPos pos) {
        List<Component> out = new ArrayList<>();
        GridData.Dim dim = data.dims.get(dimKey(level));
        DimState state = dims.get(dimKey(level));
        if (dim == null || state == null) {
            out.add(Component.translatable("gridworks.command.net.no_dimension"));
            return out;
        }
        GridEntry e = dim.entries.get(pos.asLong());
        if (e == null) {
            out.add(Component.translatable("gridworks.command.net.no_entry", pos.toShortString()));
            return out;
        }
        // internal params stay English
        StringBuilder faces = new StringBuilder();
        for (Direction d : Direction.values())
            faces.append(d.getSerializedName().charAt(0)).append('=')
                    .append(e.faceClass(d)).append(' ');
        out.add(Component.literal(String.format(Locale.ROOT, "%s: %s conductor %s closed %s faces %s",
                pos.toShortString(), e.kind, e.conductor, e.closed, faces)));
        for (var nv : state.byNode.entrySet()) {
            Network net = nv.getValue().get(pos.asLong());
            if (net == null) continue;
            int loaded = 0;
            for (long p : net.nodes) if (level.isLoaded(BlockPos.of(p))) loaded++;
            out.add(Component.literal(String.format(Locale.ROOT,
                    "net #%d %s: %d nodes (%d loaded), offered %.0f W, demanded %.0f W, "
                            + "delivered %.0f W, fraction %.3f, volts %.1f, devices %d, "
                            + "charging %.0f W, discharging %.0f W, stored %.0f/%.0f Wh",
                    net.id, net.voltage, net.nodes.size(), loaded,
                    net.offered, net.demanded, net.delivered, net.fraction, net.volts,
                    net.devices, net.charging, net.discharging,
                    net.storedWh, net.capacityWh)));
        }
        return out;
    }

    // ──────────────────────────────────── network build ────────────────────────────────────

    private static void build(GridData.Dim dim, DimState state) {
        // Topology rebuild drops all wire currents, but node and wire heat survive, so a rebuilt
        // net keeps its overload history.
        state.networks.clear();
        state.byNode.clear();
        state.wireAmps.clear();
        int nextId = 1;
        for (VoltageClass v : VoltageClass.values()) {
            Map<Long, Network> byNode = new HashMap<>();
            state.byNode.put(v, byNode);
            // Each voltage class has its own node map, so one node can belong to one net per
            // class.
            for (var seed : dim.entries.entrySet()) {
                if (byNode.containsKey(seed.getKey())) continue;
                if (!conducts(seed.getValue(), v)) continue;
                Network net = new Network(nextId++, v);
                ArrayDeque<Long> queue = new ArrayDeque<>();
                queue.add(seed.getKey());
                // The seed is marked before the walk so face or wire edges back to it never
                // enqueue it again.
                byNode.put(seed.getKey(), net);
                while (!queue.isEmpty()) {
                    long p = queue.poll();
                    net.nodes.add(p);
                    List<Edge> edges = new ArrayList<>();
                    net.edges.put(p, edges);
                    GridEntry pe = dim.entries.get(p);
                    BlockPos bp = BlockPos.of(p);
                    for (Direction d : Direction.values()) {
                        // A face edge needs both sides closed and carrying this class on the
                        // facing faces.
                        if (!pe.closed || pe.faceClass(d) != v) continue;
                        long q = bp.relative(d).asLong();
                        GridEntry qe = dim.entries.get(q);
                        if (qe == null || !qe.closed || qe.faceClass(d.getOpposite()) != v) continue;
                        edges.add(new Edge(q, null));
                        // The edge is recorded even when the neighbour is already in the net, so
                        // every node lists its own adjacencies. putIfAbsent enqueues a node only
                        // the first time it is seen.
                        if (byNode.putIfAbsent(q, net) == null) queue.add(q);
                    }
                    for (Wire w : dim.wiresAt(p)) {
                        if (w.conductor().voltage() != v) continue;
                        long q = w.other(p);
                        // A wire joins its far end on the entry existing alone; conducts() is not
                        // checked for it here.
                        if (!dim.entries.containsKey(q)) continue;
                        edges.add(new Edge(q, w));
                        if (byNode.putIfAbsent(q, net) == null) queue.add(q);
                    }
                }
                state.networks.add(net);
            }
        }
    }

    private static boolean conducts(GridEntry e, VoltageClass v) {
        return e.closed && e.classes().contains(v);
    }

    /** Current rating (A) of cables and breakers; other kinds are unlimited. */
    private static double ratingAmps(GridEntry e) {
        return switch (e.kind) {
            case CABLE, BREAKER -> e.ratingAmps;
            default -> Double.POSITIVE_INFINITY;
        };
    }

    // ──────────────────────────────────────── solve ────────────────────────────────────────

    private void solve(ServerLevel level, GridData.Dim dim, DimState state, Network net,
                       Set<Long> claimed) {
        // Cheap after the first call; it returns at once once the cache exists.
        net.index(dim); // build the indexed topology cache once per rebuild
        List<Terminal> terminals = new ArrayList<>();
        List<ElectricDevice> devices = new ArrayList<>();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int i = 0; i < net.nodeArr.length; i++) {
            long p = net.nodeArr[i];
            cursor.set(p);
            // Unloaded nodes add no terminals or devices but stay in the tree, carrying only flow
            // passing through them.
            if (!level.isLoaded(cursor)) continue; // unloaded => inert
            GridEntry entry = net.entryArr[i];
            BlockState bs = level.getBlockState(cursor);
            if (bs.getBlock() instanceof GridMachineBlock machine) {
                int before = terminals.size();
                machine.terminals(level, cursor.immutable(), bs, net.voltage, terminals);
                // Only terminals appended by this machine get this node's position.
                for (int t = before; t < terminals.size(); t++) terminals.get(t).node = p;
            }
            // external devices on open faces of this net's voltage become consumers
            int open = net.openFaces[i];
            if (open == 0) continue;
            for (Direction d : Direction.values()) {
                if ((open & (1 << d.ordinal())) == 0 || entry.faceClass(d) != net.voltage) continue;
                BlockPos q = BlockPos.of(p).relative(d);
                long ql = q.asLong();
                // The key mixes the neighbour position with the voltage class, so one device can
                // be claimed once per class.
                long claim = ql * 31L + net.voltage.ordinal();
                // The claim is checked before the device lookup, so a device already fed by
                // another net of this class is never queried again.
                if (claimed.contains(claim) || !level.isLoaded(q)) continue;
                ElectricDevice dev = GridworksApi.DEVICE.find(level, q, d.getOpposite());
                if (dev == null || !dev.accepts(net.voltage)) continue;
                claimed.add(claim);
                devices.add(dev);
                // A no-op consumer: the device learns its share later through supplied().
                Terminal t = Terminal.consumer(dev.demand(), w -> {});
                t.node = p;
                terminals.add(t);
            }
        }

        double gen = 0, dem = 0, chargeCap = 0, dischargeCap = 0;
        net.storedWh = 0;
        net.capacityWh = 0;
        for (Terminal t : terminals) {
            net.storedWh += t.storedWh;
            net.capacityWh += t.capacityWh;
            switch (t.kind) {
                case PRODUCER -> gen += t.max;
                case CONSUMER -> dem += t.max;
                case STORAGE -> {
                    chargeCap += t.maxIn;
                    dischargeCap += t.maxOut;
                }
            }
        }
        double frac, charge = 0, discharge = 0;
        // Surplus case, e.g. gen 1000, dem 600, chargeCap 300 gives charge 300 and produce 900, so
        // producers run at 90% of max. Deficit case, e.g. gen 400, dem 1000, dischargeCap 300
        // gives discharge 300 and frac 0.7.
        if (gen >= dem) {
            frac = 1.0;
            charge = Math.min(gen - dem, chargeCap);
        } else {
            discharge = Math.min(dem - gen, dischargeCap);
            frac = dem > 0 ? (gen + discharge) / dem : 1.0;
        }
        // Producers are throttled to what is consumed plus charged, never to their full offer.
        double produce = gen >= dem ? dem + charge : gen;
        // Storage that can discharge makes a net live even with zero generation. The 0.01 W
        // threshold ignores rounding noise.
        boolean live = gen + dischargeCap > 0.01;

        // terminal power draw by node for flow analysis (W, +draws, -supplies)
        Map<Long, Double> nodePower = new HashMap<>();

        for (Terminal t : terminals) {
            double rate = switch (t.kind) {
                case PRODUCER -> gen > 0 ? t.max * produce / gen : 0;
                case CONSUMER -> t.max * frac;
                // Charge and discharge are split across storage in proportion to maxIn or maxOut.
                // Discharge is negative, so it already reads as supply.
                case STORAGE -> charge > 0
                        ? (chargeCap > 0 ? t.maxIn * charge / chargeCap : 0)
                        : (discharge > 0 ? -(dischargeCap > 0 ? t.maxOut * discharge / dischargeCap : 0) : 0);
            };
            t.lastW = rate;
            t.apply.accept(rate);
            // Sign rule for flow analysis: positive draws and negative supplies. Producers report
            // positive rates, so they are negated here.
            double signed = t.kind == Terminal.Kind.PRODUCER ? -rate : rate;
            // Several terminals on one node sum into a single node power.
            nodePower.merge(t.node, signed, Double::sum);
        }
        // terminals that track their wants see their own share plus the net's unmet demand
        double unmet = Math.max(0, dem - gen - discharge);
        for (Terminal t : terminals)
            if (t.wants != null) t.wants.accept(t.lastW + unmet);

        // line voltage from the producers and any discharging storage
        boolean fed = gen > 0;
        net.volts = voltage(net, terminals, live, fed ? produce : 0, frac);

        long now = level.getGameTime();
        for (ElectricDevice d : devices) {
            // A device demanding nothing gets full share whenever the net is live.
            double share = d.demand() > 0 ? frac : (live ? 1 : 0);
            d.supplied(share, net.volts, net.voltage, now);
        }

        net.offered = gen;
        net.demanded = dem;
        net.delivered = dem * frac;
        net.charging = charge;
        net.discharging = discharge;
        net.fraction = dem > 0 ? frac : (live ? 1 : 0);
        net.devices = devices.size();

        flows(level, dim, state, net, nodePower);
    }

    /**
     * Line voltage of a net; 0 when it is dead. AC sags linearly towards 90% of nominal as
     * the served fraction drops. DC is the power-weighted average of producers at nominal
     * and discharging storage at its own voltage; with no flow it is the average storage
     * voltage, 0 for a battery net with nothing produced, otherwise nominal.
     */
    private double voltage(Network net, List<Terminal> terminals, boolean live,
                           double produced, double frac) {
        if (!live) return 0;
        double nominal = net.voltage.volts();
        // AC: frac 1 gives nominal, 0.5 gives 95%, and 0 gives 90%.
        if (!net.voltage.isDc()) return nominal * (0.9 + 0.1 * Math.min(1.0, frac));
        double weighted = nominal * produced, watts = produced;
        double idleSum = 0; int idleCount = 0; boolean batteries = false;
        for (Terminal t : terminals) {
            if (t.kind != Terminal.Kind.STORAGE) continue;
            batteries |= t.volts != null;
            double v = t.volts != null ? t.volts.getAsDouble() : nominal;
            // Storage reporting 0 V or less is left out of both the weighted and the idle average.
            if (v <= 0) continue;
            // Only discharging storage is weighted, by its discharged watts. If nominal were 48 V,
            // 600 W produced plus 200 W from a 50 V battery gives (48*600+50*200)/800 = 48.5 V.
            if (t.lastW < 0) { weighted += v * -t.lastW; watts -= t.lastW; }
            idleSum += v; idleCount++;
        }
        if (watts > 0.01) return weighted / watts;
        // "batteries" is set only by storage that reports its own voltage. A net of such storage
        // with nothing produced reads 0 V.
        return idleCount > 0 ? idleSum / idleCount : (batteries && produced <= 0 ? 0 : nominal);
    }

    /**
     * Per-tick flow analysis on the cached <em>BFS tree</em> rooted at the net's strongest
     * generation node: every conductor carries {@code |subtree power| / line voltage}.
     * Meters record their node's throughput. Heat builds from the settled amperage:
     * overloaded cables smoke and burn out, overloaded breakers trip, overloaded wires snap.
     *
     * <p>Hot path: the BFS tree is recomputed only when the generation root changes
     * ({@link Network#tree}); the steady-state tick reads indexed arrays (no {@link BlockPos}
     * hashing) and writes the reused per-node {@link Network#ampsByIndex}.
     */
    private void flows(ServerLevel level, GridData.Dim dim, DimState state, Network net,
                       Map<Long, Double> nodePower) {
        int n = net.nodeArr.length;
        // An empty net clears its current array, so the amps view reads empty.
        if (n == 0) { net.ampsByIndex = null; return; }

        // generation root (most producing node); the tree is only rebuilt when it moves
        long root = net.nodeArr[0];
        double best = 0;
        for (var e : nodePower.entrySet())
            if (-e.getValue() > best) { best = -e.getValue(); root = e.getKey(); }
        // The root key comes from nodePower, whose keys are terminal nodes of this net, so the
        // lookup yields a member index.
        net.tree(net.index.get(root));

        int[] order = net.order, parent = net.parent;
        double[] power = net.power, subtree = net.subtree, through = net.through;
        Arrays.fill(power, 0.0);
        for (var e : nodePower.entrySet()) {
            int i = net.index.get((long) e.getKey());
            if (i >= 0) power[i] = e.getValue();
        }
        Arrays.fill(subtree, 0.0);
        Arrays.fill(through, 0.0);
        for (int k = order.length - 1; k >= 0; k--) { // reverse BFS order = leaves before parents
            int p = order[k];
            double s = subtree[p] + power[p];
            subtree[p] = s;
            // A node's current is the largest flow over any edge it touches, not their sum. With
            // child subtrees +300 W and -100 W and no own load, s is 200 and through is 300.
            through[p] = Math.max(through[p], Math.abs(s));
            int par = parent[p];
            // The root is its own parent, which stops accumulation there. Unreached nodes are
            // absent from order and keep 0 flow.
            if (par != p) {
                subtree[par] += s;
                through[par] = Math.max(through[par], Math.abs(s));
            }
        }
        // A dead net reports 0 V, so nominal voltage stands in to keep the division finite.
        double volts = net.volts > 1 ? net.volts : net.voltage.volts();
        // Reused while the node count matches, so steady ticks allocate nothing.
        double[] amps = net.ampsByIndex != null && net.ampsByIndex.length == n ? net.ampsByIndex : new double[n];
        for (int i = 0; i < n; i++) amps[i] = through[i] / volts;
        net.ampsByIndex = amps;

        // meters record the node's throughput over the energy clock
        for (int i : net.meters) {
            BlockPos pos = BlockPos.of(net.nodeArr[i]);
            if (level.isLoaded(pos)
                    && level.getBlockEntity(pos) instanceof MeterBlockEntity meter)
                meter.record(through[i], energySeconds());
        }

        // per-node cable heat builds from the settled per-node current; breakers trip on
        // their own rating. Skip idle nodes (ratio ≤ 1 && never heated) — they'd just decay a
        // zero history away, so the heat-map churn only runs where it matters.
        boolean warm = !state.heat.isEmpty();
        for (int i = 0; i < n; i++) {
            GridEntry e = net.entryArr[i];
            double rating = ratingAmps(e);
            // A non-positive rating would divide by zero, and infinite ratings never overload.
            if (Double.isInfinite(rating) || rating <= 0) continue;
            double ratio = amps[i] / rating;
            // Nodes at or below rating with no heat history are skipped, since decay would leave
            // them at zero anyway.
            if (ratio <= 1.0 && !(warm && state.heat.containsKey(net.nodeArr[i]))) continue;
            heat(level, state, e, BlockPos.of(net.nodeArr[i]), ratio);
        }

        // drop wire-amp entries for wires that left the cached tree (a topology change to this
        // net); walks only the previously-tracked set, never a per-tick O(net) edge scan.
        if (net.wiresWithAmps != null)
            for (Wire w : net.wiresWithAmps) if (!net.treeWires.contains(w)) state.wireAmps.remove(w);
        net.wiresWithAmps = net.treeWires;
        // each tree wire's current straight off the cached tree, also the per-wire heat/snap
        // source. Skip idle wires (ratio ≤ 1 && never heated).
        boolean wiresWarm = !state.wireHeat.isEmpty();
        for (int i = 0; i < n; i++) {
            Wire w = net.parentWire[i];
            // A negative parent marks a node unreached. The root always has a null parentWire.
            if (w == null || parent[i] < 0) continue;
            // A tree wire carries its child's whole subtree power, the same value the child node
            // sees as its own subtree.
            double wa = Math.abs(subtree[i]) / volts;
            state.wireAmps.put(w, wa);
            double ratio = wa / w.conductor().amps();
            if (ratio <= 1.0 && !(wiresWarm && state.wireHeat.containsKey(w))) continue;
            double h = state.wireHeat.getOrDefault(w, 0.0);
            h = ratio > 1.0 ? h + 0.5 * (ratio * ratio - 1.0) : Math.max(0.0, h - TRIP_HEAT * 0.25);
            if (h <= 0.0) { state.wireHeat.remove(w); continue; }
            state.wireHeat.put(w, h);
            // Heat is dropped before removal so nothing lingers for the gone wire.
            if (h > SNAP_HEAT) { state.wireHeat.remove(w); snap(level, w); continue; }
            if (ratio > 1.0) {
                Vec3 mid = Vec3.atCenterOf(w.posA()).add(Vec3.atCenterOf(w.posB()))
                        .scale(0.5).subtract(0, w.length() * 0.04, 0);
                level.sendParticles(ParticleTypes.SMOKE, mid.x, mid.y, mid.z, 2, 0.3, 0.1, 0.3, 0.01);
            }
        }
    }

    private void heat(ServerLevel level, DimState state, GridEntry e, BlockPos pos, double ratio) {
        long p = pos.asLong();
        double h = state.heat.getOrDefault(p, 0.0);
        // Overload adds 0.5*(ratio²-1) per solve, and running at or below rating takes 0.15 off.
        // At ratio 2 each solve adds 1.5, so a cable passes BURN_HEAT on the 5th overloaded solve.
        h = ratio > 1.0 ? h + 0.5 * (ratio * ratio - 1.0) : Math.max(0.0, h - TRIP_HEAT * 0.25);
        if (h <= 0.0) { state.heat.remove(p); return; }
        state.heat.put(p, h);
        // Heat still builds and decays in unloaded chunks. Trips, smoke and burn-out happen only
        // once the chunk is loaded.
        if (!level.isLoaded(pos)) return;
        if (e.kind == GridEntry.Kind.BREAKER) {
            // With TRIP_HEAT 0.6, a ratio of 1.5 adds 0.625 and trips on the first overloaded
            // solve. A ratio of 1.2 adds 0.22 and trips on the third.
            if (h > TRIP_HEAT) {
                // Heat is cleared before tripping, so a re-closed breaker starts cold.
                state.heat.remove(p);
                BlockState bs = level.getBlockState(pos);
                if (bs.getBlock() instanceof BreakerBlock breaker) breaker.trip(level, pos, bs);
                else if (bs.getBlock() instanceof PowerCouplingBlock coupling) coupling.trip(level, pos, bs);
            }
            // Breaker-kind entries never smoke or burn; tripping is their only overload effect.
            return;
        }
        if (ratio > 1.0) {
            double x = pos.getX() + 0.5, y = pos.getY() + 0.5, z = pos.getZ() + 0.5;
            // Smoke puffs grow with heat: 8 at heat 3, capped at 12 from heat 5.
            int smoke = (int) Math.min(12, 2 + h * 2);
            level.sendParticles(h > BURN_HEAT * 0.4 ? ParticleTypes.LARGE_SMOKE : ParticleTypes.SMOKE,
                    x, y + 0.1, z, smoke, 0.2, 0.1, 0.2, 0.02);
            if (h > 3.0) {
                level.sendParticles(ParticleTypes.FLAME, x, y, z,
                        (int) (h * 2), 0.2, 0.1, 0.2, 0.01);
                level.sendParticles(ParticleTypes.ELECTRIC_SPARK, x, y, z, 3, 0.2, 0.2, 0.2, 0.1);
                if (level.getRandom().nextInt(3) == 0)
                    level.playSound(null, pos, ModSounds.CABLE_BURN, SoundSource.BLOCKS,
                            0.4F, 1.4F);
            }
        }
        if (h > BURN_HEAT) {
            // Heat is cleared before the block goes, so a replacement at this position starts
            // cold.
            state.heat.remove(p);
            burn(level, pos);
        }
    }

    private void burn(ServerLevel level, BlockPos pos) {
        Gridworks.LOGGER.info("Overloaded cable burnt out at {}", pos.toShortString());
        level.playSound(null, pos, ModSounds.CABLE_BURN, SoundSource.BLOCKS, 1.0F, 1.0F);
        level.sendParticles(ParticleTypes.LARGE_SMOKE, pos.getX() + 0.5, pos.getY() + 0.5,
                pos.getZ() + 0.5, 12, 0.2, 0.2, 0.2, 0.02);
        level.sendParticles(ParticleTypes.LAVA, pos.getX() + 0.5, pos.getY() + 0.5,
                pos.getZ() + 0.5, 4, 0.1, 0.1, 0.1, 0.0);
        level.sendParticles(ParticleTypes.FLAME, pos.getX() + 0.5, pos.getY() + 0.5,
                pos.getZ() + 0.5, 30, 0.3, 0.3, 0.3, 0.05);
        // a wall passthrough handles its own burn-out instead of being removed
        BlockState burnt = level.getBlockState(pos);
        if (burnt.getBlock() instanceof WallPassthroughBlock) WallPassthroughBlock.burnOut(level, pos, burnt);
        else level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        for (BlockPos p : new BlockPos[]{pos, pos.above(), pos.north(), pos.south(),
                pos.east(), pos.west()}) {
            // Each air block in the burnt block's place, above it and on its four sides catches
            // fire with 60% chance. The block below is never set alight.
            if (level.getBlockState(p).isAir() && BaseFireBlock.canBePlacedAt(
                    level, p, Direction.UP) && level.getRandom().nextFloat() < 0.6f) {
                level.setBlock(p, BaseFireBlock.getState(level, p), Block.UPDATE_ALL);
            }
        }
    }

    /** An overloaded line snaps: sound and sparks at mid-span, then the wire is removed. */
    private void snap(ServerLevel level, Wire w) {
        Gridworks.LOGGER.info("Overloaded line snapped between {} and {}",
                w.posA().toShortString(), w.posB().toShortString());
        Vec3 mid = Vec3.atCenterOf(w.posA()).add(Vec3.atCenterOf(w.posB())).scale(0.5);
        level.playSound(null, mid.x, mid.y, mid.z, ModSounds.WIRE_SNAP,
                SoundSource.BLOCKS, 2.0F, 1.0F);
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK, mid.x, mid.y, mid.z, 30,
                0.5, 0.3, 0.5, 0.2);
        removeWire(level, w);
    }
}
