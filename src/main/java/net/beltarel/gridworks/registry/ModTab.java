/*
 * Registers the mod's creative tab during class initialization, triggered by calling init, with a
 * translated title, a transformer block icon and contents taken from ModItems.TAB.
 */
package net.beltarel.gridworks.registry;

import net.beltarel.gridworks.Gridworks;
import net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTab;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

/** The Gridworks creative tab. */
public final class ModTab {
    /**
     * The icon and item lambdas run only when the game builds the tab, so ModBlocks and
     * ModItems.TAB are read then rather than at registration.
     */
    public static final CreativeModeTab TAB = Registry.register(
            BuiltInRegistries.CREATIVE_MODE_TAB,
            Gridworks.id("gridworks"),
            FabricCreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.gridworks"))
                    .icon(() -> new ItemStack(ModBlocks.DISTRIBUTION_TRANSFORMER))
                    .displayItems((params, output) -> ModItems.TAB.forEach(output::accept))
                    .build()
    );

    private ModTab() {}

    public static void init() {
        // registration happens when this class first loads
    }
}
