// Stand-in for the host (Fabric is not available here): only what Gridworks calls, written from its calls.
package net.fabricmc.fabric.api.creativetab.v1;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

/** Builds a mod's creative tab. */
public final class FabricCreativeModeTab {
    private FabricCreativeModeTab() {}

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Component title;
        private Supplier<ItemStack> icon = () -> ItemStack.EMPTY;
        private CreativeModeTab.DisplayItemsGenerator items = (p, o) -> {};

        public Builder title(Component title) {
            this.title = title;
            return this;
        }

        public Builder icon(Supplier<ItemStack> icon) {
            this.icon = icon;
            return this;
        }

        public Builder displayItems(CreativeModeTab.DisplayItemsGenerator items) {
            this.items = items;
            return this;
        }

        public CreativeModeTab build() {
            return new Tab(title, icon, items);
        }
    }

    private static final class Tab extends CreativeModeTab {
        Tab(Component title, Supplier<ItemStack> icon, DisplayItemsGenerator items) {
            super(title, icon, items);
        }
    }
}
