// Stand-in for the host (Fabric is not available here): only what Gridworks calls, written from its calls.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

/**
 * The loader: where the game keeps its files, and (host side) {@link #boot()}, which runs the
 * entrypoints named by every fabric.mod.json on the classpath.
 */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private static boolean booted;
    private static RuntimeException bootFailure;

    private FabricLoader() {}

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** The game folder: system property {@code standin.gameDir}, else {@code run}. */
    public Path getGameDir() {
        return Path.of(System.getProperty("standin.gameDir", "run")).toAbsolutePath().normalize();
    }

    /** gameDir/config. */
    public Path getConfigDir() {
        return getGameDir().resolve("config");
    }

    /**
     * Host entry point: reads each fabric.mod.json on the classpath and runs all {@code main}
     * entrypoints ({@link ModInitializer#onInitialize()}), then all {@code client} entrypoints
     * ({@link ClientModInitializer#onInitializeClient()}), in file order. Only the first call does
     * anything; if that one failed, later calls throw the same failure again.
     */
    public static synchronized void boot() {
        if (booted) {
            if (bootFailure != null) throw bootFailure;
            return;
        }
        booted = true;
        try {
            List<JsonObject> mods = readModFiles();
            List<String> main = new ArrayList<>();
            List<String> client = new ArrayList<>();
            for (JsonObject mod : mods) {
                main.addAll(entrypoints(mod, "main"));
                client.addAll(entrypoints(mod, "client"));
            }
            for (String name : main) {
                create(name, ModInitializer.class).onInitialize();
            }
            for (String name : client) {
                create(name, ClientModInitializer.class).onInitializeClient();
            }
        } catch (RuntimeException e) {
            bootFailure = e;
            throw e;
        }
    }

    private static ClassLoader loader() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return loader != null ? loader : FabricLoader.class.getClassLoader();
    }

    private static List<JsonObject> readModFiles() {
        ClassLoader loader = loader();
        List<JsonObject> mods = new ArrayList<>();
        try {
            Enumeration<URL> found = loader.getResources("fabric.mod.json");
            for (URL url : Collections.list(found)) {
                try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mods.add(JsonParser.parseReader(r).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("could not read fabric.mod.json", e);
        }
        if (mods.isEmpty()) {
            throw new IllegalStateException("no fabric.mod.json on the classpath");
        }
        return mods;
    }

    /** The class names listed under entrypoints.{kind}. */
    private static List<String> entrypoints(JsonObject mod, String kind) {
        List<String> names = new ArrayList<>();
        JsonObject all = mod.getAsJsonObject("entrypoints");
        if (all != null && all.has(kind)) {
            for (JsonElement e : all.getAsJsonArray(kind)) names.add(e.getAsString());
        }
        return names;
    }

    private static <T> T create(String className, Class<T> kind) {
        try {
            Class<?> c = Class.forName(className, true, loader());
            if (!kind.isAssignableFrom(c)) {
                throw new IllegalStateException(className + " is not a " + kind.getSimpleName());
            }
            return kind.cast(c.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("could not create entrypoint " + className, e);
        }
    }
}
