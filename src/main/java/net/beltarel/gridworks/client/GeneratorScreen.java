/*
 * Draws the generator's container screen. The background pass paints the frame and panel, a frame
 * behind every menu slot, a vertical fuel gauge filled by menu.fuel(), and an output bar scaled
 * against 5000 W. The label pass writes the title, the fuel and output captions, and the output in
 * text against "5 kW". The 5 kW limit is written separately in the bar scale and in the label, so
 * the two must be changed together.
 */
package net.beltarel.gridworks.client;

import net.beltarel.gridworks.block.Units;
import net.beltarel.gridworks.menu.GeneratorMenu;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/** Fuel gauge and output load bar on the generator GUI. */
public class GeneratorScreen extends AbstractContainerScreen<GeneratorMenu> {
    private static final int BG = 0xFF3C3F44;
    private static final int PANEL = 0xFF2A2C30;
    private static final int SLOT = 0xFF1B1C1F;
    private static final int YELLOW = 0xFFE8B820;

    public GeneratorScreen(GeneratorMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.inventoryLabelY = this.imageHeight - 94;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(g, mouseX, mouseY, partialTick);
        int x = this.leftPos;
        int y = this.topPos;
        g.fill(x, y, x + this.imageWidth, y + this.imageHeight, BG);
        g.fill(x + 2, y + 2, x + this.imageWidth - 2, y + 4, YELLOW);
        g.fill(x + 6, y + 16, x + 170, y + 74, PANEL);
        // Slot frames
        for (Slot s : this.menu.slots) {
            // Each frame extends 1 px past every side of the 16 px slot.
            g.fill(x + s.x - 1, y + s.y - 1, x + s.x + 17, y + s.y + 17, SLOT);
        }
        // Fuel gauge (vertical)
        int h = Math.round(44f * this.menu.fuel());
        g.fill(x + 56, y + 22, x + 66, y + 68, SLOT);
        g.fill(x + 57, y + 67 - h, x + 65, y + 67, 0xFFE07020);
        // Output load bar, relative to 5 kW
        float load = Math.min(1f, this.menu.outputWatts() / 5000.0f);
        g.fill(x + 108, y + 22, x + 164, y + 32, SLOT);
        g.fill(x + 109, y + 23, x + 109 + Math.round(54f * load), y + 31, load > 0.9f ? 0xFFE04040 : 0xFF40C060);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor g, int xm, int ym) {
        g.text(this.font, this.title, 8, 6, 0xFFE8E8E8, false);
        g.text(this.font, Component.translatable("gui.gridworks.generator.fuel"), 30, 40, 0xFFB0B0B0, false);
        g.text(this.font, Units.watts(this.menu.outputWatts()) + " / 5 kW",
            108, 36, 0xFFE8E8E8, false);
        g.text(this.font, Component.translatable("gui.gridworks.generator.output"), 108, 14, 0xFFB0B0B0, false);
        g.text(this.font, this.playerInventoryTitle, 8, this.inventoryLabelY, 0xFFB0B0B0, false);
    }
}
