// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.resources;

/** A namespaced id such as {@code gridworks:breaker}. */
public record Identifier(String namespace, String path) {
    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    /** Parses {@code ns:path}; a bare path is in the {@code minecraft} namespace. */
    public static Identifier parse(String id) {
        int i = id.indexOf(':');
        // Accepts any characters in this stub, unlike Minecraft, which throws on an invalid
        // namespace or path.
        return i < 0 ? new Identifier("minecraft", id) : new Identifier(id.substring(0, i), id.substring(i + 1));
    }

    public static Identifier withDefaultNamespace(String path) {
        return new Identifier("minecraft", path);
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
