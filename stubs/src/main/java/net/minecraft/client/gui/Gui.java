// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/** The client's GUI: holds the open screen. */
public class Gui {
    private final Minecraft minecraft;
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The open screen, or null. */
    public Screen screen() {
        return screen;
    }

    /** Opens a screen (null closes the current one), initialising it at the GUI size. */
    public void setScreen(Screen next) {
        Screen old = screen;
        screen = next;
        if (old != null && old != next) old.removed();
        if (next != null) next.init(minecraft, Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
    }
}
