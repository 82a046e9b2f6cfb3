/*
 * Draws the charger's container screen in two passes that read the same per-bay values from the
 * menu, charge(i) and watts(i). The background pass paints the frame, a status panel and the
 * player-slot frames, then for each of the ChargerBlockEntity.SLOTS bays a framed box, a status
 * light and a charge bar. The label pass writes the input reading, each bay's percentage and
 * either its wattage or a "full" text. A negative charge marks an empty bay, which gets a dark
 * light, no bar and "--". Bays sit 40 px apart, starting 17 px in, and both passes repeat that
 * offset, so they must change together.
 */
package net.beltarel.gridworks.client;

import java.util.Locale;

import net.beltarel.gridworks.block.Units;
import net.beltarel.gridworks.block.entity.ChargerBlockEntity;
import net.beltarel.gridworks.menu.ChargerMenu;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/** Four charge bays with charge bars and power status. */
public class ChargerScreen extends AbstractContainerScreen<ChargerMenu> {
    private static final int BG = 0xFF3A3D42;
    private static final int PANEL = 0xFF25272B;
    private static final int SLOT = 0xFF17181B;
    private static final int ACCENT = 0xFF4CC3FF;

    public ChargerScreen(ChargerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.inventoryLabelY = this.imageHeight - 94;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(g, mouseX, mouseY, partialTick);
        int x = this.leftPos;
        int y = this.topPos;
        g.fill(x, y, x + this.imageWidth, y + this.imageHeight, BG);
        g.fill(x + 2, y + 2, x + this.imageWidth - 2, y + 4, ACCENT);
        // Status panel
        g.fill(x + 6, y + 15, x + 170, y + 70, PANEL);
        // Only slots from index SLOTS onward are framed here. The first SLOTS menu slots are
        // covered by the bay loop below, which places its frames at fixed offsets rather than at
        // the slot coordinates.
        for (int i = ChargerBlockEntity.SLOTS; i < this.menu.slots.size(); i++) {
            Slot s = this.menu.slots.get(i);
            g.fill(x + s.x, y + s.y, x + s.x + 16, y + s.y + 16, SLOT);
        }
        // Charge bar per bay
        for (int i = 0; i < ChargerBlockEntity.SLOTS; i++) {
            int bx = x + 17 + i * 40;
            int by = y + 22;
            // Bay frame with status light
            g.fill(bx - 4, by - 4, bx + 20, by + 20, 0xFF101113);
            g.fill(bx - 1, by - 1, bx + 17, by + 17, SLOT);
            float c = this.menu.charge(i);
            double w = this.menu.watts(i);
            // There are four light states, checked in this order: negative charge, charge at or
            // above 0.999 (the margin absorbs float rounding), more than 0.05 W flowing, and
            // otherwise idle. The charging state alternates between two colors every 500 ms of
            // wall-clock time.
            int led = c < 0 ? 0xFF2A2A2A : c >= 0.999f ? 0xFF40E060 : w > 0.05 ? (System.currentTimeMillis() / 500L % 2 == 0 ? 0xFFFFA020 : 0xFFB06010) : 0xFFB02020;
            g.fill(bx + 17, by - 3, bx + 19, by - 1, led);
            // Charge bar, colored by fill level
            g.fill(bx - 3, by + 22, bx + 19, by + 27, SLOT);
            if (c >= 0) {
                // The hue is c/3, so an empty bar starts at hue 0 and a full one reaches hue 1/3;
                // for c = 0.5 the hue is 1/6 and the width is round(20 × 0.5) = 10 of 20 px. The
                // OR fills in the top byte, which hsvToRgb leaves unset.
                int col = 0xFF000000 | Mth.hsvToRgb(c / 3f, 0.9f, 0.9f);
                g.fill(bx - 2, by + 23, bx - 2 + Math.round(20f * c), by + 26, col);
            }
        }
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor g, int xm, int ym) {
        g.text(this.font, this.title, 8, 6, 0xFFE8E8E8, false);
        // The width of this string is measured so that its right end sits 8 px from the screen's
        // right edge.
        String in = Units.watts(this.menu.inputWatts()) + " / " + Units.watts(400.0);
        g.text(this.font, in, this.imageWidth - 8 - font.width(in), 6, 0xFFB0B0B0, false);
        for (int i = 0; i < ChargerBlockEntity.SLOTS; i++) {
            int bx = 17 + i * 40;
            float c = this.menu.charge(i);
            String pct = c < 0 ? "--" : String.format(Locale.ROOT, "%.0f%%", c * 100);
            // Subtracting half the text width from bx + 8 centres the text on the 16 px bay
            // column.
            g.text(this.font, pct, bx + 8 - font.width(pct) / 2, 51, 0xFFE8E8E8, false);
            double w = this.menu.watts(i);
            // The same 0.999 and 0.05 thresholds as the status light pick the text. A full bay
            // shows the translated "full" string, a charging bay shows whole watts such as "37W",
            // and an idle bay that is not full shows nothing.
            String ws = c < 0 ? "" : (c >= 0.999f ? Component.translatable("gui.gridworks.charger.full").getString()
                    : (w > 0.05 ? String.format(Locale.ROOT, "%.0fW", w) : ""));
            g.text(this.font, ws, bx + 8 - font.width(ws) / 2, 60, c >= 0.999f ? 0xFF60E080 : 0xFFFFB040, false);
        }
        g.text(this.font, this.playerInventoryTitle, 8, this.inventoryLabelY, 0xFFB0B0B0, false);
    }
}
