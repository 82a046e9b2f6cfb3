package net.beltarel.gridworks.grid;

import java.util.EnumSet;

import net.minecraft.core.Direction;

/**
 * A placed grid node: its kind, its conductor and the voltage class leaving through each
 * cube face.
 */
public class GridEntry {
    /** What kind of node this is. */
    public enum Kind {
        /** A wire or cable */
        CABLE,
        /** A connector */
        CONNECTOR,
        /** A functional block with terminals */
        MACHINE,
        /** A breaker */
        BREAKER,
        /** A meter */
        METER,
    }

    /** What this is; entries without one are dropped on load. */
    public Kind kind;

    /** The {@link ConductorType} ordinal, or -1 if none. */
    public int conductor = -1;

    /**
     * Voltage leaving through each cube face, indexed by {@link Direction#get3DDataValue}: 0 for
     * nothing wired, otherwise {@code VoltageClass ordinal + 1}.
     */
    public byte[] faces = new byte[6];

    /** Current rating in amps; set from the conductor for cables. */
    public double ratingAmps;

    /** Whether a breaker is closed. */
    public boolean closed = true;

    /** A wire or line of the given type, carrying its voltage class on every face. */
    public static GridEntry cable(ConductorType type) {
        GridEntry e = new GridEntry();
        e.kind = Kind.CABLE;
        e.conductor = type.ordinal();
        e.ratingAmps = type.amps();
        for (int i = 0; i < 6; i++) {
            // A DC cable stores 1 on every face and an HV line stores 4.
            e.faces[i] = (byte) (type.voltage().ordinal() + 1);
        }
        return e;
    }

    /** A connector carrying {@code voltage} through the attached face only. */
    public static GridEntry connector(VoltageClass voltage, Direction attached) {
        GridEntry e = new GridEntry();
        e.kind = Kind.CONNECTOR;
        // The conductor stays -1, so the fallback in classes() never applies to entries made here.
        e.faces[attached.get3DDataValue()] = (byte) (voltage.ordinal() + 1);
        return e;
    }

    /** A functional block: no face carries anything. */
    public static GridEntry machine() {
        GridEntry e = new GridEntry();
        e.kind = Kind.MACHINE;
        return e;
    }

    /** Sets one face's class; null clears it. */
    public GridEntry face(Direction d, VoltageClass v) {
        // Stores ordinal + 1 so that 0 means nothing wired. Indexes are down 0, up 1, north 2,
        // south 3, west 4, east 5.
        faces[d.get3DDataValue()] = (byte) (v == null ? 0 : v.ordinal() + 1);
        return this;
    }

    /**
     * Passing null clears every face.
     */
    public GridEntry allFaces(VoltageClass v) {
        for (Direction d : Direction.values()) {
            face(d, v);
        }
        return this;
    }

    /** This face's class, or null if nothing is wired there. */
    public VoltageClass faceClass(Direction d) {
        int f = faces[d.get3DDataValue()];
        // A stored value outside the enum also reads as null, like an unwired face.
        return f == 0 ? null : VoltageClass.byOrdinal(f - 1);
    }

    /** Every class leaving any face. */
    public EnumSet<VoltageClass> classes() {
        // A machine, or a connector with no face and no conductor, gives an empty set.
        EnumSet<VoltageClass> s = EnumSet.noneOf(VoltageClass.class);
        for (byte f : faces) {
            if (f != 0) {
                s.add(VoltageClass.byOrdinal(f - 1));
            }
        }
        // A connector with no face set falls back to its conductor's voltage.
        if (kind == Kind.CONNECTOR && s.isEmpty() && conductor >= 0) {
            s.add(ConductorType.byOrdinal(conductor).voltage());
        }
        return s;
    }
}
