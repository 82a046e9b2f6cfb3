/*
 * Registers the mod's items and records each one in TAB in registration order. The multimeter and
 * wire cutters come first, then a coil for each line conductor type, then a block item for every
 * block already in the block registry under the mod's namespace. Because that last loop only sees
 * blocks registered before this class initialises, ModBlocks must be initialised first. A block
 * registered afterwards would get no item.
 */
package net.beltarel.gridworks.registry;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.beltarel.gridworks.Gridworks;
import net.beltarel.gridworks.block.LifepoBlock;
import net.beltarel.gridworks.grid.ConductorType;
import net.beltarel.gridworks.item.LifepoItem;
import net.beltarel.gridworks.item.MultimeterItem;
import net.beltarel.gridworks.item.WireCoilItem;
import net.beltarel.gridworks.item.WireCuttersItem;
import net.minecraft.ChatFormatting;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.level.block.Block;

public final class ModItems {
    /**
     * item() and blockItem() append to this list, so its order is the registration order.
     */
    public static final List<Item> TAB = new ArrayList<>();
    /**
     * Filled only for line conductor types, which have no cable block in ModBlocks.
     */
    private static final Map<ConductorType, Item> COILS =
            new EnumMap<>(ConductorType.class);

    public static final Item MULTIMETER =
            item("multimeter", MultimeterItem::new, new Item.Properties().stacksTo(1), true);

    public static final Item WIRE_CUTTERS =
            item(
                    "wire_cutters",
                    WireCuttersItem::new,
                    new Item.Properties().durability(256),
                    true);

    static {
        for (ConductorType t : ConductorType.values()) {
            if (t.isLine()) {
                COILS.put(
                        t,
                        item(
                                t.id() + "_coil",
                                p -> new WireCoilItem(t, p),
                                new Item.Properties().stacksTo(16),
                                true));
            }
        }
    }

    /**
     * Returns null for any conductor type that is not a line, since COILS holds no entry for it.
     */
    public static Item coil(ConductorType type) {
        return COILS.get(type);
    }

    static {
        // Every gridworks block gets a block item, added to the tab in registry order.
        for (var block : BuiltInRegistries.BLOCK) {
            // The registry iterates in registration order, so block items follow the ModBlocks
            // declaration order.
            Identifier key = BuiltInRegistries.BLOCK.getKey(block);
            // Skips blocks from other namespaces so only this mod's blocks get items here.
            if (key.getNamespace().equals(Gridworks.MOD_ID)) {
                blockItem(block);
            }
        }
    }

    private ModItems() {}

    public static void init() {}

    private static Item item(
            String name,
            Function<Item.Properties, Item> factory,
            Item.Properties props,
            boolean lore) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Gridworks.id(name));
        // The lore key comes from the item name. For example, "multimeter" gives
        // "item.gridworks.multimeter.desc", shown in gray.
        if (lore) {
            props.component(
                    DataComponents.LORE,
                    new ItemLore(
                            List.of(
                                    Component.translatable("item.gridworks." + name + ".desc")
                                            .withStyle(ChatFormatting.GRAY))));
        }
        // The key is set on the properties before the factory runs, so the item is built with the
        // same id it is registered under.
        Item item = Registry.register(BuiltInRegistries.ITEM, key, factory.apply(props.setId(key)));
        TAB.add(item);
        return item;
    }

    private static void blockItem(Block block) {
        // The item reuses the block's identifier, so each block item shares its block's registry
        // name.
        Identifier id = BuiltInRegistries.BLOCK.getKey(block);
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, id);
        Item.Properties props = new Item.Properties().setId(key).useBlockDescriptionPrefix();
        // The lore key uses the block's path. For example, "battery" gives
        // "block.gridworks.battery.desc".
        props.component(
                DataComponents.LORE,
                new ItemLore(
                        List.of(
                                Component.translatable("block.gridworks." + id.getPath() + ".desc")
                                        .withStyle(ChatFormatting.GRAY))));
        // LiFePO4 block items do not stack, unlike the other block items.
        if (block instanceof LifepoBlock) {
            props.stacksTo(1);
        }
        // LiFePO4 blocks get a LifepoItem, and every other block gets a plain BlockItem.
        BlockItem item =
                block instanceof LifepoBlock lp
                        ? new LifepoItem(lp, props)
                        : new BlockItem(block, props);
        // Adds the block-to-item mapping to Item.BY_BLOCK, so lookups of the item for this block
        // return it.
        item.registerBlocks(Item.BY_BLOCK, item);
        Registry.register(BuiltInRegistries.ITEM, key, item);
        // Appended after the tools and coils, since this runs in the last static block.
        TAB.add(item);
    }
}
