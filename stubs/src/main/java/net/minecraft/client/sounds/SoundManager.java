// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

/**
 * Plays sounds by printing them. Tickable sounds are kept and ticked every client tick until
 * they stop, which is printed too.
 */
public class SoundManager {
    private final List<TickableSoundInstance> playing = new ArrayList<>();

    public void play(SoundInstance sound) {
        if (sound instanceof TickableSoundInstance t) {
            if (t.isStopped()) return;
            playing.add(t);
        }
        System.out.println("[sound] start " + sound.getIdentifier() + " volume " + sound.getVolume());
    }

    /** Ticks the playing tickable sounds and drops those that have stopped. */
    public void tick() {
        for (TickableSoundInstance t : List.copyOf(playing)) {
            if (!t.isStopped()) t.tick();
        }
        for (Iterator<TickableSoundInstance> it = playing.iterator(); it.hasNext();) {
            TickableSoundInstance t = it.next();
            if (t.isStopped()) {
                it.remove();
                System.out.println("[sound] stop " + t.getIdentifier());
            }
        }
    }
}
