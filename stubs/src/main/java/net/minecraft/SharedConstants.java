// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft;

/** The game's version constants. */
public final class SharedConstants {
    /** The data version written into options.txt and saves. */
    public static final int DATA_VERSION = 4786;

    private static final Version CURRENT = new Version("26.1", new DataVersion(DATA_VERSION, "main"));

    private SharedConstants() {}

    public static Version getCurrentVersion() {
        return CURRENT;
    }

    /** The running game's version: its name and data version. */
    public record Version(String name, DataVersion dataVersion) {}

    /** A data version number and the series it belongs to. */
    public record DataVersion(int version, String series) {}
}
