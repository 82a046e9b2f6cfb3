// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.component.CookingFuel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.loot.providers.number.ints.ResolvableInt;

/** The vanilla items the jobs need. */
public final class Items {
    public static final Item AIR = air();
    public static final Item STONE = block(Blocks.STONE);
    public static final Item REDSTONE_BLOCK = block(Blocks.REDSTONE_BLOCK);
    /**
     * As in Minecraft, coal burns for 1600 ticks and a lava bucket for 20000; the fuel times are
     * set as item components here.
     */
    public static final Item COAL = register("coal", new Item.Properties()
            .component(DataComponents.COOKING_FUEL, new CookingFuel(new ResolvableInt.Constant(1600))));
    public static final Item BUCKET = register("bucket", new Item.Properties().stacksTo(16));
    /**
     * Unlike Minecraft, where the lava bucket is a bucket item that leaves an empty bucket as its
     * crafting remainder, this stub makes it a plain item with no remainder.
     */
    public static final Item LAVA_BUCKET = register("lava_bucket", new Item.Properties().stacksTo(1)
            .component(DataComponents.COOKING_FUEL, new CookingFuel(new ResolvableInt.Constant(20000))));

    private Items() {}

    /** Air is no block item: an empty hand places nothing. */
    private static Item air() {
        Identifier id = Identifier.withDefaultNamespace("air");
        Item item = new Item(new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id)));
        Item.BY_BLOCK.put(Blocks.AIR, item);
        return Registry.register(BuiltInRegistries.ITEM, id, item);
    }

    private static Item block(Block block) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(block);
        BlockItem item = new BlockItem(block, new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id)).useBlockDescriptionPrefix());
        item.registerBlocks(Item.BY_BLOCK, item);
        return Registry.register(BuiltInRegistries.ITEM, id, item);
    }

    private static Item register(String name, Item.Properties props) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ITEM, key, new Item(props.setId(key)));
    }
}
