/*
 * Runs the generator's inventory screen on both sides. The server passes the block's one-slot
 * container and its two data values, and the client builds empty ones of the same size for sync to
 * fill. Slot 0 takes only items with a positive burn time, and the player's 36 slots follow as
 * indices 1 to 36. fuel and outputWatts read the synced values. Shift-clicks move fuel into slot 0
 * and back out to the inventory.
 */
package net.beltarel.gridworks.menu;

import net.beltarel.gridworks.block.entity.GeneratorBlockEntity;
import net.beltarel.gridworks.registry.ModMenus;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The generator's menu: one fuel slot, the player's inventory, and two data slots (fuel left in
 * permille, output watts).
 */
public class GeneratorMenu extends AbstractContainerMenu {
    /** Slot 0 is the fuel slot; the player's 36 slots follow it. */
    private static final int FUEL_SLOT = 0;
    /**
     * Exclusive end of the player's slots: 1 fuel slot + 36 = 37.
     */
    private static final int INVENTORY_END = 37;

    private final Container container;
    private final ContainerData data;

    /** The client side, made by the MenuType; slots and data are filled in by the server. */
    public GeneratorMenu(int id, Inventory inventory) {
        // These sizes must match the server side: one slot and two data values.
        this(id, inventory, new SimpleContainer(1), new SimpleContainerData(2));
    }

    public GeneratorMenu(int id, Inventory inventory, Container container, ContainerData data) {
        super(ModMenus.GENERATOR, id);
        // These throw if the container has no slot or the data fewer than two values.
        checkContainerSize(container, 1);
        checkContainerDataCount(data, 2);
        this.container = container;
        this.data = data;
        // Right of the fuel gauge and below the load bar, so neither is covered.
        addSlot(new Slot(container, FUEL_SLOT, 80, 48) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                // Items with no burn time are refused here, and quickMoveStack applies the same
                // test.
                return GeneratorBlockEntity.burnTicks(stack) > 0;
            }
        });
        // The player's slots start at index 1, right after the fuel slot.
        addStandardInventorySlots(inventory, 8, 84);
        addDataSlots(data);
    }

    /** Fuel left in the store, 0 to 1 of the last item burned (above 1 when energy is banked). */
    public float fuel() {
        // Permille: 500 reads as 0.5, and 1500 reads as 1.5 when more than one item's worth is
        // stored.
        return data.get(0) / 1000f;
    }

    public int outputWatts() {
        // Index 1, in whole watts with no scaling.
        return data.get(1);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        // The copy keeps the starting count, because moveItemStackTo shrinks stack in place.
        ItemStack moved = stack.copy();
        if (index == FUEL_SLOT) {
            // Fuel goes back to the inventory, hotbar first.
            if (!moveItemStackTo(stack, FUEL_SLOT + 1, INVENTORY_END, true)) return ItemStack.EMPTY;
        } else if (GeneratorBlockEntity.burnTicks(stack) > 0) {
            // Merges into the single fuel slot, on top of matching fuel already there.
            if (!moveItemStackTo(stack, FUEL_SLOT, FUEL_SLOT + 1, false)) return ItemStack.EMPTY;
        } else {
            // Anything that is not fuel stays where it is.
            return ItemStack.EMPTY;
        }
        // A fully moved slot is cleared; a partly moved one is only flagged as changed.
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // Nothing moved: an empty result ends the host's shift-click loop.
        if (stack.getCount() == moved.getCount()) return ItemStack.EMPTY;
        return moved;
    }

    @Override
    public boolean stillValid(Player player) {
        // On the client's SimpleContainer this always holds; on the server the block's container
        // decides.
        return container.stillValid(player);
    }
}
