// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** A menu: slots over containers, numbers to show, and the player's clicks. */
public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    private final List<ContainerData> data = new ArrayList<>();
    private final MenuType<?> menuType;
    public final int containerId;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        // A null menu type is returned as null in this stub, while Minecraft throws
        // UnsupportedOperationException.
        return menuType;
    }

    protected static void checkContainerSize(Container container, int size) {
        if (container.getContainerSize() < size) {
            throw new IllegalArgumentException("Container size " + container.getContainerSize() + " is smaller than expected " + size);
        }
    }

    protected static void checkContainerDataCount(ContainerData data, int count) {
        if (data.getCount() < count) {
            throw new IllegalArgumentException("Container data count " + data.getCount() + " is smaller than expected " + count);
        }
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    /** The player's three inventory rows at (left, top) and the hotbar 58 px below them. */
    protected void addStandardInventorySlots(Container inventory, int left, int top) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(inventory, col + row * 9 + 9, left + col * 18, top + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, left + col * 18, top + 58));
        }
    }

    protected void addDataSlots(ContainerData values) {
        data.add(values);
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    /** Moves as much of the stack as fits into slots start..end-1; true if any moved. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
                Slot slot = slots.get(reverse ? end - 1 - k : start + k);
                ItemStack there = slot.getItem();
                if (!slot.mayPlace(stack)) continue;
                int limit = slot.getMaxStackSize(stack);
                if (pass == 0 && !there.isEmpty() && ItemStack.isSameItemSameComponents(there, stack) && there.getCount() < limit) {
                    int n = Math.min(stack.getCount(), limit - there.getCount());
                    there.grow(n);
                    stack.shrink(n);
                    slot.setChanged();
                    moved = true;
                } else if (pass == 1 && there.isEmpty()) {
                    // This pass goes on filling empty slots until the stack is used up, while
                    // Minecraft's stops after the first empty slot it fills.
                    int n = Math.min(stack.getCount(), limit);
                    slot.setByPlayer(stack.copyWithCount(n));
                    stack.shrink(n);
                    moved = true;
                }
            }
        }
        return moved;
    }

    /**
     * A click on a slot: with shift, quickMoveStack; without, the carried stack and the slot's swap
     * (one item per click of a slot that takes one).
     */
    public void clicked(int index, boolean shift, Player player) {
        if (index < 0 || index >= slots.size()) return;
        if (shift) {
            quickMoveStack(player, index);
            return;
        }
        Slot slot = slots.get(index);
        // The carried stack is read from and written to the player in this stub, while Minecraft
        // keeps it on the menu.
        ItemStack carried = player.carried;
        ItemStack there = slot.getItem();
        if (!carried.isEmpty() && slot.mayPlace(carried)) {
            if (there.isEmpty()) {
                int n = Math.min(carried.getCount(), slot.getMaxStackSize(carried));
                slot.setByPlayer(carried.copyWithCount(n));
                carried.shrink(n);
            } else if (ItemStack.isSameItemSameComponents(there, carried)) {
                int n = Math.min(carried.getCount(), slot.getMaxStackSize(carried) - there.getCount());
                there.grow(Math.max(0, n));
                carried.shrink(Math.max(0, n));
                slot.setChanged();
            } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                slot.setByPlayer(carried);
                player.carried = there;
                return;
            }
            if (carried.isEmpty()) player.carried = ItemStack.EMPTY;
        } else if (carried.isEmpty() && !there.isEmpty()) {
            player.carried = there;
            slot.setByPlayer(ItemStack.EMPTY);
        }
    }

    /** Copies the server menu's slots and numbers into this client copy. */
    public void copyFrom(AbstractContainerMenu server) {
        for (int i = 0; i < slots.size() && i < server.slots.size(); i++) {
            if (slots.get(i).container != server.slots.get(i).container) {
                slots.get(i).set(server.slots.get(i).getItem().copy());
            }
        }
        for (int d = 0; d < data.size() && d < server.data.size(); d++) {
            for (int i = 0; i < data.get(d).getCount(); i++) data.get(d).set(i, server.data.get(d).get(i));
        }
    }
}
