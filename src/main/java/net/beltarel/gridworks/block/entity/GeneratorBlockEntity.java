/*
 * Turns fuel in a single slot into a joule store and sells it to the grid as a producer terminal.
 * The grid first calls terminal(); when the grid allots watts, the callback draws that energy from
 * the store, burns one more fuel item at a time whenever the store falls short, then records the
 * output and toggles the block's LIT state. The menu reads the stored-energy ratio and output
 * through the ContainerData view. On clients, the LIT state drives a one-time start of the run
 * sound.
 */
package net.beltarel.gridworks.block.entity;

import net.beltarel.gridworks.block.GeneratorBlock;
import net.beltarel.gridworks.grid.GridManager;
import net.beltarel.gridworks.grid.Terminal;
import net.beltarel.gridworks.menu.GeneratorMenu;
import net.beltarel.gridworks.registry.ModBlockEntities;
import net.beltarel.gridworks.util.ClientHooks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CookingFuel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.level.storage.loot.providers.number.ints.ResolvableInt;

import org.jspecify.annotations.Nullable;

/**
 * Burns {@code minecraft:cooking_fuel} items into stored energy and offers it to the grid as
 * a producer of up to 5&nbsp;kW. Each burn tick of fuel is worth {@link #JOULES_PER_BURN_TICK}.
 */
public class GeneratorBlockEntity extends BaseContainerBlockEntity {
    /** Energy per vanilla "burn tick" of fuel. */
    public static final double JOULES_PER_BURN_TICK = 18000.0;

    /**
     * Exactly one slot; refuel, terminal and canPlaceItem all work on index 0 only.
     */
    private NonNullList<ItemStack> items = NonNullList.withSize(1, ItemStack.EMPTY);

    private double energyJ;
    /**
     * Energy of the last fuel item burned, used as the menu bar's full scale; starts at 1 so the
     * ratio never divides by zero.
     */
    private double energyTotalJ = 1.0;
    /**
     * Last watts the grid drew, shown in the menu and used to decide LIT.
     */
    private double outputW;
    /** Client-side flag: this client has begun the looping run sound for this block. */
    public boolean soundPlaying;

    /**
     * Read-only view synced to the open menu; set ignores writes from the client.
     */
    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int slot) {
            return switch (slot) {
                // Stored energy as tenths of a percent of the last fuel item, e.g. 1,800,000 J of
                // a 3,600,000 J item gives 500. It can exceed 1000 while leftover energy from
                // earlier items remains.
                case 0 -> (int) Math.round(energyJ / energyTotalJ * 1000.0);
                case 1 -> (int) Math.round(outputW);
                default -> 0;
            };
        }

        @Override
        public void set(int slot, int value) {
        }

        @Override
        public int getCount() {
            return 2;
        }
    };

    public GeneratorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.GENERATOR, pos, state);
    }

    /** Burn ticks a stack would add, or 0 if it isn't fuel. */
    public static int burnTicks(ItemStack stack) {
        CookingFuel fuel = stack.get(DataComponents.COOKING_FUEL);
        // Fuel with a non-constant burn time is counted as 1600 ticks.
        return fuel == null ? 0 : fuel.burnTime() instanceof ResolvableInt.Constant c ? c.value() : 1600;
    }

    public @Nullable Terminal terminal(ServerLevel level) {
        // With an empty store and no fuel, the block offers no terminal and is marked unlit.
        if (energyJ <= 0 && burnTicks(items.getFirst()) <= 0) {
            setOutput(0);
            return null;
        }
        return Terminal.producer(5_000, w -> {
            // Energy the allotted power needs over one grid step, in joules.
            double need = w * GridManager.energySeconds();
            // Burns items one at a time until the store covers the need or the slot holds no fuel.
            while (need > energyJ && refuel()) {
                // top up the store from the fuel slot as it's spent
            }
            // If fuel ran out first, the store drops to zero instead of going negative.
            energyJ = Math.max(0, energyJ - need);
            setOutput(w);
            setChanged();
        });
    }

    private boolean refuel() {
        ItemStack stack = items.getFirst();
        int ticks = burnTicks(stack);
        if (ticks <= 0) return false;
        energyJ += ticks * JOULES_PER_BURN_TICK;
        // Resets the bar scale to the item just burned, so a 200-tick item sets it to 3,600,000 J.
        energyTotalJ = ticks * JOULES_PER_BURN_TICK;
        // A lava bucket leaves an empty bucket behind; every other fuel leaves nothing.
        ItemStack remainder = stack.is(Items.LAVA_BUCKET) ? new ItemStack(Items.BUCKET) : ItemStack.EMPTY;
        stack.shrink(1);
        // The bucket only replaces the stack once it is used up.
        if (stack.isEmpty() && !remainder.isEmpty()) items.set(0, remainder);
        return true;
    }

    private void setOutput(double w) {
        outputW = w;
        // Block state changes happen only on the server.
        if (level == null || level.isClientSide()) return;
        // Output of 1 W or less counts as off.
        boolean lit = w > 1.0;
        BlockState s = getBlockState();
        // Writes the state only when LIT actually changes, which avoids a block update on every
        // grid step.
        if (s.getBlock() instanceof GeneratorBlock && s.getValue(GeneratorBlock.LIT) != lit) {
            level.setBlock(worldPosition, s.setValue(GeneratorBlock.LIT, lit), Block.UPDATE_ALL);
        }
    }

    public static void clientTick(Level level, BlockPos pos, BlockState state, GeneratorBlockEntity gen) {
        // Starts the sound once per client per block entity; the flag stops a new loop from
        // starting each tick while lit.
        if (state.getValue(GeneratorBlock.LIT) && !gen.soundPlaying) {
            gen.soundPlaying = true;
            ClientHooks.generatorSound.accept(gen);
        }
    }

    // -------- screen/menu ----------

    @Override
    protected Component getDefaultName() {
        return Component.translatable("block.gridworks.generator");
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
        return 1;
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // Only stacks with a burn time can be put in, by hand or by automation.
        return burnTicks(stack) > 0;
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
        return new GeneratorMenu(id, inventory, this, data);
    }

    // -------- save / load ----------

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A fresh empty list means a slot missing from the saved data loads as empty and does not
        // keep the stack that was there before.
        items = NonNullList.withSize(1, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(input, items);
        energyJ = input.getDoubleOr("energy", 0);
        // Keeps the bar's divisor at least 1 even if the saved value is zero or missing.
        energyTotalJ = Math.max(1, input.getDoubleOr("energy_total", 1));
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        ContainerHelper.saveAllItems(output, items, true);
        output.putDouble("energy", energyJ);
        output.putDouble("energy_total", energyTotalJ);
    }
}
