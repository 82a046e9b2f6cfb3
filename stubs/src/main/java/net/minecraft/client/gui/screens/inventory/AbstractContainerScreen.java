// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * A screen over a menu: a panel of imageWidth x imageHeight centred on the screen, the slots'
 * items (drawn as coloured squares with their count) and the labels, drawn relative to the panel.
 */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected final Component playerInventoryTitle;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int leftPos;
    protected int topPos;
    protected int titleLabelX = 8;
    protected int titleLabelY = 6;
    protected int inventoryLabelX = 8;
    protected int inventoryLabelY;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.menu = menu;
        this.playerInventoryTitle = Component.translatable("container.inventory");
        this.inventoryLabelY = imageHeight - 94;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        for (Slot slot : menu.slots) {
            // Only the items are drawn. There is no highlight on the slot under the mouse and no
            // tooltip, and mouseX and mouseY go unused, unlike the game's container screen.
            if (slot.hasItem()) drawItem(g, slot.getItem(), leftPos + slot.x, topPos + slot.y);
        }
        g.pose().pushMatrix();
        g.pose().translate(leftPos, topPos);
        extractLabels(g, mouseX, mouseY);
        g.pose().popMatrix();
    }

    /** The title and the inventory label. */
    protected void extractLabels(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        g.text(font, title, titleLabelX, titleLabelY, 0xFF404040, false);
        g.text(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0xFF404040, false);
    }

    /** An item as a square coloured after its id, with its count when above one. */
    private void drawItem(GuiGraphicsExtractor g, ItemStack stack, int x, int y) {
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        int hash = (id == null ? stack.getItem().toString() : id.toString()).hashCode();
        int rgb = java.awt.Color.HSBtoRGB((hash & 0xFFFF) / 65536f, 0.55f, 0.85f) & 0xFFFFFF;
        g.fill(x + 2, y + 2, x + 14, y + 14, 0xFF000000 | rgb);
        if (stack.getCount() > 1) {
            String count = String.valueOf(stack.getCount());
            g.text(font, count, x + 17 - font.width(count), y + 9, 0xFFFFFFFF, true);
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /** Closing the screen closes the client's copy of the menu. */
    @Override
    public void onClose() {
        if (minecraft != null && minecraft.player != null && minecraft.player.containerMenu == menu) {
            // The client copy is set to null and nothing is sent to the server. The game's
            // closeContainer tells the server and puts the player's own inventory menu back
            // instead.
            minecraft.player.containerMenu = null;
        }
        super.onClose();
    }
}
