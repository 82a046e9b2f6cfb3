package net.beltarel.gridworks.client;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.SharedConstants;
import net.minecraft.client.Minecraft;

/**
 * On the very first launch (no marker file yet) the game is set to German ONLY if the system
 * language is German — otherwise it stays as it is. The switch only happens while the game is
 * still on English, so a player's choice of any other language is never overwritten.
 */
public final class AutoLanguage {
    private static final String GERMAN = "de_de";
    private static boolean done;

    private AutoLanguage() {}

    public static void apply() {
        // Run at most once per session.
        if (done) return;
        // The flag is set before any work, so a failed or early-returning attempt is not retried
        // in the same session.
        done = true;

        Path gameDir = FabricLoader.getInstance().getGameDir();
        Path marker = gameDir.resolve("config").resolve("auto-language.done");
        // The marker means the check already ran once; deleting the file makes it run again on the
        // next launch.
        if (Files.exists(marker)) return;
        try {
            if ("de".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
                switchToGerman(gameDir);
            }
            // The marker is written even when the system language is not German, so later launches
            // skip the check. If an IO or runtime error occurs first, no marker is written and the
            // attempt repeats next launch.
            Files.createDirectories(marker.getParent());
            Files.writeString(marker,
                    "Game language was set from the system language (" + Locale.getDefault()
                            + ") once. Delete this file to do it again.\n",
                    StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException ignored) {
        }
    }

    /**
     * With a client instance and options available, the language is set in the options and
     * selected once the client has started. Otherwise options.txt is patched directly.
     */
    private static void switchToGerman(Path gameDir) throws IOException {
        Minecraft mc = Minecraft.getInstance();
        if (mc != null && mc.options != null) {
            // Only override the English default.
            if (!"en_us".equals(mc.options.languageCode)) return;
            mc.options.languageCode = GERMAN;
            // setSelected/save/reload deferred until the client has finished starting.
            ClientLifecycleEvents.CLIENT_STARTED.register(client -> {
                client.getLanguageManager().setSelected(GERMAN);
                client.options.save();
                client.reloadResourcePacks();
            });
            return;
        }

        Path options = gameDir.resolve("options.txt");
        // With no options.txt, a minimal file is written holding only the data version and the
        // language.
        if (!Files.exists(options)) {
            Files.writeString(options, "version:" + SharedConstants.getCurrentVersion().dataVersion().version()
                    + "\nlang:" + GERMAN + "\n", StandardCharsets.UTF_8);
            return;
        }
        List<String> lines = new ArrayList<>(Files.readAllLines(options, StandardCharsets.UTF_8));
        boolean found = false;
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).startsWith("lang:")) {
                found = true;
                // An existing lang line with any value other than lang:en_us aborts without
                // writing the file.
                if (!lines.get(i).equals("lang:en_us")) return;
                lines.set(i, "lang:" + GERMAN);
            }
        }
        // If the file has no lang line, one is appended.
        if (!found) lines.add("lang:" + GERMAN);
        Files.write(options, lines, StandardCharsets.UTF_8);
    }
}
