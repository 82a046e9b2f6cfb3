package net.beltarel.gridworks.grid;

import net.minecraft.core.BlockPos;

/**
 * A wire between two grid nodes of one dimension. The type is a {@link ConductorType}
 * ordinal; {@link #conductor()} returns null for an unknown one.
 *
 * <p>{@link #of} stores the endpoints ordered ({@code a < b}) so a wire has one canonical form
 * regardless of which end comes first, which also makes removal find it.
 */
public record Wire(long a, long b, int type) {
    public static Wire of(BlockPos p, BlockPos q, ConductorType type) {
        long x = p.asLong();
        long y = q.asLong();
        // Equality includes the type, so two conductors between the same blocks are distinct
        // wires.
        return x < y ? new Wire(x, y, type.ordinal()) : new Wire(y, x, type.ordinal());
    }

    public ConductorType conductor() {
        return ConductorType.byOrdinal(type);
    }

    public BlockPos posA() {
        return BlockPos.of(a);
    }

    public BlockPos posB() {
        return BlockPos.of(b);
    }

    /** The other end of the wire from {@code pos}. */
    public long other(long pos) {
        // A position that is neither end returns a.
        return pos == a ? b : a;
    }

    /** Euclidean length in blocks. */
    public double length() {
        // Ends at (0,0,0) and (3,4,0) give 5 blocks.
        return Math.sqrt(posA().distSqr(posB()));
    }
}
