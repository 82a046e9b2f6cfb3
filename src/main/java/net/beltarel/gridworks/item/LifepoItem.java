/*
 * Block item for a battery pack that keeps its charge in an amp-hour data component on the stack
 * and reads it back through ampHours. The durability bar, the tooltip and the Chargeable view all
 * derive the state of charge from that one value divided by the kind's rated amp-hours. The
 * Chargeable view is the only code here that writes the value.
 */
package net.beltarel.gridworks.item;

import java.util.Locale;
import java.util.function.Consumer;

import net.beltarel.gridworks.api.Chargeable;
import net.beltarel.gridworks.block.LifepoBlock;
import net.beltarel.gridworks.block.LifepoKind;
import net.beltarel.gridworks.registry.ModComponents;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/** LiFePO4 battery pack item: durability-bar charge display, tooltips, Chargeable capability. */
public class LifepoItem extends BlockItem {
    /**
     * Taken from the block at construction, so every per-stack calculation uses that block's
     * rating.
     */
    private final LifepoKind kind;

    public LifepoItem(LifepoBlock block, Properties props) {
        super(block, props);
        this.kind = block.kind();
    }

    /**
     * A stack with no charge component counts as full, and a stored value is clamped into
     * 0..rated, so the result never goes negative or exceeds the rating.
     */
    public static double ampHours(ItemStack stack, LifepoKind kind) {
        Float ah = stack.get(ModComponents.CHARGE_AH);
        return ah == null ? kind.ampHours : Math.clamp(ah, 0.0, kind.ampHours);
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        return true;
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        // Scales the charge fraction to the 13-pixel bar; at half charge, 13 * 0.5 = 6.5 rounds to
        // 7.
        return Math.round(13 * (float) (ampHours(stack, kind) / kind.ampHours));
    }

    @Override
    public int getBarColor(ItemStack stack) {
        // Hue runs from 0 (red) when empty to 1/3 (green) when full.
        return Mth.hsvToRgb((float) (ampHours(stack, kind) / kind.ampHours) / 3F, 1F, 1F);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, TooltipDisplay display,
            Consumer<Component> tooltip, TooltipFlag flag) {
        double ah = ampHours(stack, kind);
        double soc = ah / kind.ampHours;
        tooltip.accept(Component.translatable("item.gridworks.lifepo4.charge",
                String.format(Locale.ROOT, "%.0f", soc * 100),
                String.format(Locale.ROOT, "%.1f", ah),
                String.valueOf((int) kind.ampHours),
                String.format(Locale.ROOT, "%.2f", LifepoKind.openCircuitVolts(soc)))
                .withStyle(ChatFormatting.AQUA));
        tooltip.accept(Component.translatable("item.gridworks.lifepo4.specs",
                String.format(Locale.ROOT, "%.0f", kind.capacityWh()),
                String.format(Locale.ROOT, "%.0f", kind.maxAmps),
                String.format(Locale.ROOT, "%.0f", kind.chargeAmps))
                .withStyle(ChatFormatting.DARK_GRAY));
    }

    /** Inserts Wh into the item's amp-hour charge component (1% loss). */
    public Chargeable chargeable(ItemStack stack) {
        LifepoKind k = kind;
        return new Chargeable() {
            @Override public double capacityWh() { return k.capacityWh(); }
            @Override public double storedWh() { return ampHours(stack, k) * LifepoKind.NOMINAL_V; }

            // Writes straight into the captured stack's component, so the charge lands on that
            // exact stack.
            @Override
            public double insert(double wattHours) {
                double ah = ampHours(stack, k);
                // The room left caps the gain; otherwise 136 Wh becomes 136 / 13.6 * 0.99 = 9.9
                // Ah.
                double addAh = Math.min(k.ampHours - ah, wattHours / 13.6 * 0.99);
                if (addAh <= 0) return 0;
                stack.set(ModComponents.CHARGE_AH, (float) (ah + addAh));
                // Returns the watt-hours taken, undoing the loss, so a 5 Ah top-up reports 5 *
                // 13.6 / 0.99 ≈ 68.7 Wh.
                return addAh * 13.6 / 0.99;
            }

            @Override
            public double maxChargeWatts() {
                return k.chargeAmps * LifepoKind.CHARGE_V;
            }
        };
    }
}
