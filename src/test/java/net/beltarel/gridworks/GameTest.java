/*
 * Gives each test a game on its own temporary folder, started before the test and stopped after
 * it. Console lines are routed to that game. During run, System.out is swapped for a buffer, and
 * the captured text is echoed to the real stream and returned so assertions can search it.
 */
package net.beltarel.gridworks;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

/**
 * Boots the mod once per JVM through the launcher, starts a game on a fresh world for each test
 * and runs console lines as a player types them, returning what they print.
 */
public abstract class GameTest {
    /** The game folder the loader and the config use for the whole JVM. */
    protected static final Path HOME;

    static {
        try {
            HOME = Files.createTempDirectory("gridworks-home");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Set once in the static block, before any Launcher is built, so every game in this JVM
        // uses the same home.
        System.setProperty("standin.gameDir", HOME.toString());
    }

    @TempDir
    protected Path dir;
    protected Launcher game;

    @BeforeEach
    void startGame() throws IOException {
        game = new Launcher(dir);
    }

    @AfterEach
    void stopGame() {
        run("stop");
    }

    /** Runs console lines and returns what they printed. */
    protected String run(String... lines) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush on, so nothing printed is left unflushed when the buffer is read.
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            for (String line : lines) game.run(line);
        } finally {
            // Restored in finally, so a failing line does not leave System.out pointing at the
            // buffer.
            System.setOut(out);
        }
        String printed = buffer.toString(StandardCharsets.UTF_8);
        out.print(printed);
        return printed;
    }

    /** Restarts the game on the same world. */
    protected void restart() throws IOException {
        run("stop");
        // Same dir, so the new game loads the world the stopped one saved.
        game = new Launcher(dir);
    }
}
