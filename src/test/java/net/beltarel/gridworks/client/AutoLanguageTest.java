/*
 * Checks AutoLanguage in two ways. It launches standin.Launcher in a child JVM with a German
 * default locale, feeds it a session script on stdin and reads its UTF-8 stdout. It also calls
 * AutoLanguage.apply() in-process after swapping the static done flag, the Minecraft singleton,
 * the default locale and the standin.gameDir property, all restored in finally. From these cases,
 * apply() writes lang:de_de only when options.txt is missing, has no lang line or holds
 * lang:en_us. It leaves a running client's choice alone and always drops a
 * config/auto-language.done marker.
 */
package net.beltarel.gridworks.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.minecraft.SharedConstants;
import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J24: the first start on a German system switches the game to German, once. */
class AutoLanguageTest {
    @TempDir
    Path dir;

    /** Starts the game in its own JVM on {@code dir} with a German system language. */
    private String start(String... lines) throws IOException, InterruptedException {
        // The session file becomes the child's stdin; stderr is discarded, so only stdout is
        // checked.
        Path session = Files.writeString(dir.resolve("session.txt"), String.join("\n", lines) + "\n");
        // Uses this JVM's java binary and class path; user.language and user.country make the
        // child's default locale German, and standin.gameDir puts its files under dir/game.
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "-Duser.language=de", "-Duser.country=DE",
                "-Dstdout.encoding=UTF-8", "-Dstandin.gameDir=" + dir.resolve("game"), "standin.Launcher")
                .redirectInput(session.toFile()).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, p.waitFor(), out);
        return out;
    }

    @Test
    void germanSystemSwitchesTheFirstStartOnly() throws Exception {
        // On the first start the chat message and the creative tab entry both come out in German.
        String first = start("op", "/gridworks net 0 64 0", "creative");
        assertTrue(first.contains("[chat] In dieser Dimension gibt es kein Stromnetz")
                && first.contains("[creative]   Kabelschere (1 gridworks:wire_cutters)"), first);
        Path options = dir.resolve("game/options.txt");
        assertTrue(Files.readString(options).contains("lang:de_de\n"));
        assertTrue(Files.exists(dir.resolve("game/config/auto-language.done")));
        // The player picks English again: later starts leave it so.
        Files.writeString(options, "lang:en_us\n");
        // options.txt now holds lang:en_us, which apply() would otherwise patch; the marker from
        // the first start keeps it unchanged.
        String second = start("op", "/gridworks net 0 64 0");
        assertTrue(second.contains("[chat] No grid in this dimension"), second);
        assertEquals("lang:en_us\n", Files.readString(options));
    }

    @Test
    void optionsTxtIsPatchedOnlyFromEnglish() throws Exception {
        // done and Minecraft.instance are private statics reached by reflection, so apply() can
        // run again per case with no client instance set.
        Field done = AutoLanguage.class.getDeclaredField("done");
        Field client = Minecraft.class.getDeclaredField("instance");
        done.setAccessible(true);
        client.setAccessible(true);
        Object running = client.get(null);
        Locale locale = Locale.getDefault();
        String gameDir = System.getProperty("standin.gameDir");
        System.setProperty("standin.gameDir", dir.toString());
        Path options = dir.resolve("options.txt");
        Path marker = dir.resolve("config/auto-language.done");
        // A newly created options.txt starts with the game's data version line, as the first case
        // expects.
        String version = "version:" + SharedConstants.getCurrentVersion().dataVersion().version() + "\n";
        // {system language, options.txt before (null: none), after}
        String[][] cases = {
                {"de", null, version + "lang:de_de\n"},
                {"de", "version:1\nlang:en_us\nfov:70\n", "version:1\nlang:de_de\nfov:70\n"},
                {"de", "fov:70\n", "fov:70\nlang:de_de\n"},
                {"de", "lang:fr_fr\n", "lang:fr_fr\n"},
                {"fr", null, null}};
        try {
            client.set(null, null);
            for (String[] c : cases) {
                Files.deleteIfExists(options);
                Files.deleteIfExists(marker);
                if (c[1] != null) Files.writeString(options, c[1]);
                Locale.setDefault(Locale.of(c[0]));
                // Resetting done lets apply() run again for the next case.
                done.set(null, false);
                AutoLanguage.apply();
                // The lang line is replaced in place (second case) or appended when missing
                // (third), left as it is when not English (fourth), and with a French locale no
                // file is created at all.
                assertEquals(c[2], Files.exists(options) ? Files.readString(options) : null, String.join("|", c[0], c[1]));
                assertTrue(Files.exists(marker));
            }
            // With a client whose player chose French, the option stays French.
            Files.writeString(options, "lang:fr_fr\n");
            Files.delete(marker);
            Locale.setDefault(Locale.GERMANY);
            done.set(null, false);
            // Starts a client on dir whose options say fr_fr; apply() must keep that choice.
            Minecraft mc = Minecraft.start(dir);
            AutoLanguage.apply();
            assertEquals("fr_fr", mc.options.languageCode);
        } finally {
            // done is left true so apply() stays finished for the rest of this JVM; the client,
            // locale and property are restored as they were.
            done.set(null, true);
            client.set(null, running);
            Locale.setDefault(locale);
            if (gameDir == null) System.clearProperty("standin.gameDir");
            else System.setProperty("standin.gameDir", gameDir);
        }
    }
}
