/*
 * Charges up to four single-item slots holding Chargeable items and presents their combined want
 * to the grid as one consumer terminal. terminal() snapshots each slot's chargeable and rate and
 * scales the total down when it exceeds the cap. Its callback splits the received power in
 * proportion, inserts watt-hours into each item using batterySeconds(), and records per-slot and
 * input watts, which the menu reads through the ContainerData. The block's STATUS state is 0 when
 * idle, 1 when charging and 2 when every held item is full.
 */
package net.beltarel.gridworks.block.entity;

import java.util.Arrays;

import net.beltarel.gridworks.api.Chargeable;
import net.beltarel.gridworks.api.GridworksApi;
import net.beltarel.gridworks.block.ChargerBlock;
import net.beltarel.gridworks.grid.GridManager;
import net.beltarel.gridworks.grid.Terminal;
import net.beltarel.gridworks.menu.ChargerMenu;
import net.beltarel.gridworks.registry.ModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * Charges up to four items. Each item draws at a CC/CV-style rate (full rate up to the knee,
 * tapering above it); the combined draw is capped and the power received is shared out in
 * proportion to each item's rate.
 */
public class ChargerBlockEntity extends BaseContainerBlockEntity {

    public static final int SLOTS = 4;

    private NonNullList<ItemStack> items = NonNullList.withSize(SLOTS, ItemStack.EMPTY);

    /**
     * Written only by the terminal callback and read by the menu data, so they show the last grid
     * step.
     */
    private final double[] slotWatts = new double[SLOTS];
    private double inputW;

    public static @Nullable Chargeable chargeable(ItemStack stack) {
        // Returns null for empty stacks and for items without the Chargeable capability.
        return stack.isEmpty() ? null : GridworksApi.CHARGEABLE.find(stack, null);
    }

    /** Watts this item would draw now: CC up to the knee, CV taper above it, off at full. */
    public static double rate(Chargeable chargeable) {
        // A zero or negative capacity counts as full, so such items draw nothing.
        double soc = chargeable.capacityWh() > 0 ? chargeable.storedWh() / chargeable.capacityWh() : 1;
        if (soc >= 0.999) {
            return 0;
        }
        // Full rate below 80%, then a linear taper with a 5% floor. For example, charge at 0.9
        // gives 0.5 of the maximum, and 0.995 gives the 0.05 floor.
        double fraction = soc < 0.8 ? 1 : Math.max(0.05, (1 - soc) / 0.2);
        return chargeable.maxChargeWatts() * fraction;
    }

    /**
     * Layout: indices 0–3 hold each slot's charge in thousandths, or -1 when the slot is empty;
     * 4–7 hold slot watts times ten; 8 holds input watts. set ignores writes.
     */
    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int i) {
            if (i < SLOTS) {
                Chargeable c = chargeable(items.get(i));
                // For example, 600 of 1200 Wh reads as 500.
                return c == null ? -1 : (int) Math.round(c.storedWh() / c.capacityWh() * 1000);
            }
            if (i < 2 * SLOTS) {
                // Sent in tenths of a watt, so 12.34 W is sent as 123.
                return (int) Math.round(slotWatts[i - SLOTS] * 10);
            }
            return (int) Math.round(inputW);
        }

        @Override
        public void set(int i, int value) {}

        @Override
        public int getCount() {
            return SLOTS * 2 + 1;
        }
    };

    public ChargerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CHARGER, pos, state);
    }

    public @Nullable Terminal terminal() {
        Chargeable[] cs = new Chargeable[SLOTS];
        double[] want = new double[SLOTS];
        double total = 0;
        boolean any = false;
        for (int i = 0; i < SLOTS; i++) {
            cs[i] = chargeable(items.get(i));
            if (cs[i] != null) {
                any = true;
                want[i] = rate(cs[i]);
                total += want[i];
            }
        }
        // The factor equals 1/0.85. When the loss-inclusive draw would exceed 400 W, the total is
        // scaled to 340 W, which makes demand exactly 400 W. For example, a total of 500 W gives a
        // scale of 0.68.
        double scale = total * 1.1764705882352942 > 400.0 ? 340.0 / total : 1;
        // No items, or only full ones, means no terminal this step; a status of 2 is shown only
        // when at least one item is present.
        if (total <= 0) {
            Arrays.fill(slotWatts, 0);
            inputW = 0;
            setStatus(any ? 2 : 0); // full
            return null;
        }
        // Divided by 0.85 so the grid supplies the charging loss on top of what the items receive.
        double demand = total * scale / 0.85;
        return Terminal.consumer(demand, received -> {
            // share is the fraction of the demand that the grid actually met.
            double share = demand > 0 ? received / demand : 0;
            inputW = received;
            for (int i = 0; i < SLOTS; i++) {
                // Power is split by each slot's rate from the snapshot. For example, rates of 200
                // and 100 W with scale 1 and share 0.5 give 100 and 50 W.
                slotWatts[i] = cs[i] == null ? 0 : want[i] * scale * share;
                if (slotWatts[i] > 0) {
                    // Converts watts over one battery step into watt-hours for the captured
                    // chargeable.
                    cs[i].insert(slotWatts[i] * GridManager.batterySeconds() / 3600.0);
                }
            }
            // Shows charging only when more than 5% of the demand was met.
            setStatus(share > 0.05 ? 1 : 0);
            setChanged();
        });
    }

    private void setStatus(int status) {
        // Status is changed only on the server and only when it differs, with a client-only
        // update.
        if (level == null || level.isClientSide()) {
            return;
        }
        BlockState state = getBlockState();
        if (state.getBlock() instanceof ChargerBlock && state.getValue(ChargerBlock.STATUS) != status) {
            level.setBlock(worldPosition, state.setValue(ChargerBlock.STATUS, status), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable("block.gridworks.charger");
    }

    @Override
    protected NonNullList<ItemStack> getItems() {
        return items;
    }

    @Override
    protected void setItems(NonNullList<ItemStack> items) {
        this.items = items;
    }

    @Override
    public int getContainerSize() {
        return SLOTS;
    }

    @Override
    public int getMaxStackSize() {
        return 1;
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // Only stacks that resolve to a Chargeable may enter a slot.
        return chargeable(stack) != null;
    }

    @Override
    protected AbstractContainerMenu createMenu(int containerId, Inventory inventory) {
        return new ChargerMenu(containerId, inventory, this, data);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A fresh list is used so that slots missing from the saved data load as empty.
        items = NonNullList.withSize(SLOTS, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(input, items);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // The true flag writes the item list even when every slot is empty.
        ContainerHelper.saveAllItems(output, items, true);
    }
}
