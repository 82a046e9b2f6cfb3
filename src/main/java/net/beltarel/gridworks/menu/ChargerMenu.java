/*
 * Runs the charger's inventory screen on both sides. The server passes the block's own container
 * and data, and the client makes empty ones of the same size for sync to fill. Slot indices follow
 * the order slots are added: the four bays first, then the player's 36 slots. The nine data values
 * are read back through fixed offsets. Shift-clicks move items between the bays and the inventory,
 * and the menu stays open only while the container still accepts the player.
 */
package net.beltarel.gridworks.menu;

import net.beltarel.gridworks.block.entity.ChargerBlockEntity;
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
 * The charger's menu: four bays, the player's inventory, and nine data slots (charge per bay in
 * permille, watts per bay ×10, input watts).
 */
public class ChargerMenu extends AbstractContainerMenu {
    private static final int BAYS = ChargerBlockEntity.SLOTS;
    /**
     * Data layout: indices 0 to 3 hold bay charges, 4 to 7 bay watts, and 8 the input watts, so 4
     * * 2 + 1 = 9 values.
     */
    private static final int DATA = BAYS * 2 + 1;
    /** The bays are slots 0 to 3; the player's 36 slots follow them. */
    private static final int INVENTORY_END = BAYS + 36;

    private final Container container;
    private final ContainerData data;

    /** The client side, made by the MenuType; slots and data are filled in by the server. */
    public ChargerMenu(int id, Inventory inventory) {
        // Both sizes must match the server side, or the checks in the other constructor reject
        // them.
        this(id, inventory, new SimpleContainer(BAYS), new SimpleContainerData(DATA));
    }

    public ChargerMenu(int id, Inventory inventory, Container container, ContainerData data) {
        super(ModMenus.CHARGER, id);
        // These throw before any slot is added if the container has fewer than four slots or the
        // data fewer than nine values.
        checkContainerSize(container, BAYS);
        checkContainerDataCount(data, DATA);
        this.container = container;
        this.data = data;
        // Bays sit 40 px apart, inside the frames ChargerScreen draws.
        for (int i = 0; i < BAYS; i++) {
            // With i from 0 to 3 the bays sit at x 17, 57, 97 and 137, all at y 22.
            addSlot(new Slot(container, i, 17 + 40 * i, 22) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    // Only stacks the block entity can charge are accepted, which is the same test
                    // quickMoveStack uses.
                    return ChargerBlockEntity.chargeable(stack) != null;
                }

                // One item per bay, on the client's plain container as well.
                @Override
                public int getMaxStackSize() {
                    return 1;
                }
            });
        }
        // The player's slots become indices 4 to 39, so INVENTORY_END, 40, is the exclusive end.
        addStandardInventorySlots(inventory, 8, 84);
        // Registering the data is what syncs the server values into the client copy; the getters
        // below only read it.
        addDataSlots(data);
    }

    /** A bay's charge from 0 to 1, or negative when the bay is empty. */
    public float charge(int i) {
        // Permille, so 750 reads as 0.75; a negative stored value stays negative.
        return data.get(i) / 1000f;
    }

    /** Watts going into a bay. */
    public double watts(int i) {
        // Stored at ten times the watts, so 1064 reads as 106.4 W.
        return data.get(BAYS + i) / 10.0;
    }

    /** Watts the charger draws from the grid, shared by all bays. */
    public double inputWatts() {
        // The last value, index 8, is kept in whole watts with no scaling.
        return data.get(BAYS * 2);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        // moveItemStackTo shrinks stack in place, so the copy keeps the starting count for the
        // comparison and the return value.
        ItemStack moved = stack.copy();
        if (index < BAYS) {
            // A bay's item goes back to the inventory, hotbar first.
            if (!moveItemStackTo(stack, BAYS, INVENTORY_END, true)) return ItemStack.EMPTY;
        } else if (ChargerBlockEntity.chargeable(stack) != null) {
            // Tries the bays in order from bay 0.
            if (!moveItemStackTo(stack, 0, BAYS, false)) return ItemStack.EMPTY;
        } else {
            // Anything that cannot be charged stays where it is.
            return ItemStack.EMPTY;
        }
        // A fully moved slot is cleared; a partly moved one is only flagged so its container
        // records the change.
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
