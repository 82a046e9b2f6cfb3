// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.client.resources.language;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.network.chat.Component;

/**
 * The selected language and its translations: assets/&lt;ns&gt;/lang/&lt;code&gt;.json of every
 * namespace on the classpath, with en_us behind it. setSelected only chooses; {@link #reload()}
 * (run by the client's start and reloadResourcePacks) loads the files and hands the lookup to
 * {@link Component#language}.
 */
public class LanguageManager {
    public static final String DEFAULT = "en_us";

    /** The host's own few strings, which would come from the game's assets. */
    private static final Map<String, Map<String, String>> HOST_STRINGS = Map.of(
            "en_us", Map.of(
                    "container.inventory", "Inventory",
                    "block.minecraft.air", "Air",
                    "block.minecraft.stone", "Stone",
                    "block.minecraft.redstone_block", "Block of Redstone",
                    "block.minecraft.fire", "Fire",
                    "item.minecraft.coal", "Coal",
                    "item.minecraft.bucket", "Bucket",
                    "item.minecraft.lava_bucket", "Lava Bucket"),
            "de_de", Map.of(
                    "container.inventory", "Inventar",
                    "block.minecraft.air", "Luft",
                    "block.minecraft.stone", "Stein",
                    "block.minecraft.redstone_block", "Redstone-Block",
                    "block.minecraft.fire", "Feuer",
                    "item.minecraft.coal", "Kohle",
                    "item.minecraft.bucket", "Eimer",
                    "item.minecraft.lava_bucket", "Lavaeimer"));

    private String selected;
    private Map<String, String> current = Map.of();
    private Map<String, String> fallback = Map.of();

    public LanguageManager(String selected) {
        this.selected = selected == null || selected.isBlank() ? DEFAULT : selected;
    }

    public void setSelected(String code) {
        this.selected = code == null || code.isBlank() ? DEFAULT : code;
    }

    /** Loads the selected language (and en_us) and makes Component translate with it. */
    public void reload() {
        // The game reads language files through its loaded resource packs. This stub lists the
        // namespace folders on the classpath and reads each matching file directly, with
        // HOST_STRINGS seeded first for the game's own keys.
        Set<String> namespaces = namespaces();
        Map<String, String> en = load(DEFAULT, namespaces);
        Map<String, String> sel = selected.equals(DEFAULT) ? en : load(selected, namespaces);
        fallback = en;
        current = sel;
        Component.language = this::translate;
    }

    private String translate(String key) {
        String s = current.get(key);
        return s != null ? s : fallback.get(key);
    }

    private static Map<String, String> load(String code, Set<String> namespaces) {
        // HOST_STRINGS go in first, so a classpath file with the same key overrides them.
        // Namespaces come in sorted order, and a later file overwrites a key from an earlier one.
        Map<String, String> out = new HashMap<>(HOST_STRINGS.getOrDefault(code, Map.of()));
        ClassLoader cl = classLoader();
        for (String ns : namespaces) {
            String name = "assets/" + ns + "/lang/" + code + ".json";
            try {
                for (URL url : Collections.list(cl.getResources(name))) {
                    try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
                        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                            if (e.getValue().isJsonPrimitive()) out.put(e.getKey(), e.getValue().getAsString());
                        }
                    } catch (RuntimeException e) {
                        System.out.println("[error] bad language file " + url + ": " + e.getMessage());
                    }
                }
            } catch (IOException e) {
                System.out.println("[error] could not read " + name + ": " + e.getMessage());
            }
        }
        return out;
    }

    /** Every namespace with an assets folder on the classpath (the build's class folders). */
    private static Set<String> namespaces() {
        Set<String> out = new TreeSet<>();
        try {
            for (URL root : Collections.list(classLoader().getResources("assets"))) {
                try (Stream<Path> dirs = Files.list(Path.of(root.toURI()))) {
                    dirs.filter(Files::isDirectory).forEach(d -> out.add(d.getFileName().toString()));
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            System.out.println("[error] could not list the assets: " + e.getMessage());
        }
        return out;
    }

    private static ClassLoader classLoader() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        return cl != null ? cl : LanguageManager.class.getClassLoader();
    }
}
