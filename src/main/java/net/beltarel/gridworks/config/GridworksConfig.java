package net.beltarel.gridworks.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.beltarel.gridworks.Gridworks;
import net.fabricmc.loader.api.FabricLoader;

/** {@code config/gridworks.json} — gameplay-affecting tunables. */
public class GridworksConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve("gridworks.json");
    /**
     * Holds defaults until load() runs, so get() never returns null.
     */
    private static GridworksConfig instance = new GridworksConfig();

    public static GridworksConfig get() {
        return instance;
    }

    /** How fast grid energy runs relative to real time. */
    public double energyTimeScale = 1.0;

    /** Extra time scale for radio batteries, applied on top of {@link #energyTimeScale}. */
    public double batteryTimeScale = 22.0;

    /** Extra time scale for battery banks, applied on top of {@link #energyTimeScale}. */
    public double storageTimeScale = 72.0;

    /** Reads the file (using defaults if missing or unreadable), then rewrites it — new tunables appear filled in. */
    public static void load() {
        GridworksConfig loaded = null;
        if (Files.exists(PATH)) {
            try (Reader r = Files.newBufferedReader(PATH)) {
                // Gson returns null for an empty file, which falls back to defaults below. Fields
                // missing from the file keep their initializer values.
                loaded = GSON.fromJson(r, GridworksConfig.class);
            } catch (Exception e) {
                Gridworks.LOGGER.error("Could not read {}", PATH, e);
            }
        }
        instance = loaded == null ? new GridworksConfig() : loaded;
        // NaN is replaced first because Math.clamp passes NaN through. Zero or negative values
        // clamp to 0.01 rather than reset.
        instance.energyTimeScale = Math.clamp(Double.isNaN(instance.energyTimeScale) ? 1.0 : instance.energyTimeScale, 0.01, 1000.0);
        // NaN, non-positive or exactly 128 falls back to the default.
        if (Double.isNaN(instance.batteryTimeScale) || instance.batteryTimeScale <= 0 || instance.batteryTimeScale == 128.0) {
            instance.batteryTimeScale = 22.0;
        }
        // Clamping after the reset still caps large values; 50000 becomes 10000.
        instance.batteryTimeScale = Math.clamp(instance.batteryTimeScale, 0.01, 10_000.0);
        if (Double.isNaN(instance.storageTimeScale) || instance.storageTimeScale <= 0) {
            instance.storageTimeScale = 72.0;
        }
        instance.storageTimeScale = Math.clamp(instance.storageTimeScale, 0.01, 10_000.0);
        try {
            // Writing back fills in any field the file lacked. A failed write is only logged, and
            // the loaded values still apply.
            Files.createDirectories(PATH.getParent());
            try (Writer w = Files.newBufferedWriter(PATH)) {
                GSON.toJson(instance, w);
            }
        } catch (Exception e) {
            Gridworks.LOGGER.error("Could not write {}", PATH, e);
        }
        // The logged rates are products: with energyTimeScale 2 and the defaults, batteries run at
        // 44x and banks at 144x.
        Gridworks.LOGGER.info("Gridworks energy runs at {}x real time, radio batteries at {}x, battery banks at {}x",
                instance.energyTimeScale,
                instance.energyTimeScale * instance.batteryTimeScale,
                instance.energyTimeScale * instance.storageTimeScale);
    }
}
