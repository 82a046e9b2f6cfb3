// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.world.entity.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** The player: position, look, sneaking, game mode, inventory and open menu. */
public class Player {
    private final Level level;
    private final Inventory inventory;
    /** The stack held by the mouse in a menu. */
    public ItemStack carried = ItemStack.EMPTY;
    public AbstractContainerMenu containerMenu;
    public Vec3 position = new Vec3(0.5, 64, 0.5);
    /** Where the player looks, up and down included, and the last horizontal direction it looked in. */
    public Direction facing = Direction.NORTH;
    public Direction horizontalFacing = Direction.NORTH;
    public boolean sneaking;
    public boolean creative;
    private int nextContainerId;

    public Player(Level level, Inventory inventory) {
        this.level = level;
        this.inventory = inventory;
    }

    public Level level() {
        return level;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getMainHandItem() {
        // Always slot 0 here; Minecraft reads the selected hotbar slot.
        return inventory.getItem(0);
    }

    public boolean isShiftKeyDown() {
        return sneaking;
    }

    public boolean isCreative() {
        return creative;
    }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(position.x), (int) Math.floor(position.y), (int) Math.floor(position.z));
    }

    public double distanceToSqr(Vec3 point) {
        return position.distanceToSqr(point);
    }

    public boolean addItem(ItemStack stack) {
        return inventory.add(stack);
    }

    /** A message in the action bar, printed. */
    public void sendOverlayMessage(Component message) {
        System.out.println("[actionbar] " + message.getString());
    }

    /** A chat line, printed. */
    public void sendSystemMessage(Component message) {
        System.out.println("[chat] " + message.getString());
    }

    /** Opens a menu on this (server) player and its copy and screen on the client. */
    public void openMenu(MenuProvider provider) {
        // Builds the client menu and screen directly and never closes an open menu, unlike
        // Minecraft, which closes it first and syncs the client by packet.
        containerMenu = provider.createMenu(++nextContainerId, inventory, this);
        Minecraft mc = Minecraft.getInstance();
        if (containerMenu == null || mc == null || mc.player == null) return;
        AbstractContainerMenu copy = containerMenu.getType().create(containerMenu.containerId, mc.player.getInventory());
        copy.copyFrom(containerMenu);
        mc.player.containerMenu = copy;
        mc.gui.setScreen(MenuScreens.create(containerMenu.getType(), copy, mc.player.getInventory(), provider.getDisplayName()));
    }
}
