// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.core.registries;

import java.lang.invoke.MethodHandles;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** The game's registries; the vanilla entries the jobs need are registered first. */
public final class BuiltInRegistries {
    /**
     * None of these registries is ever frozen, so Registry.register works at any time. Minecraft
     * freezes its built-in registries after bootstrap and then rejects new entries.
     */
    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK);
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM);
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>(key("sound_event"));
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new Registry<>(key("block_entity_type"));
    public static final Registry<MenuType<?>> MENU = new Registry<>(key("menu"));
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = new Registry<>(key("creative_mode_tab"));
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = new Registry<>(key("data_component_type"));

    static {
        // The vanilla content registers first, whichever class is touched first.
        try {
            for (Class<?> c : new Class<?>[] {Blocks.class, Items.class, SoundEvents.class}) {
                MethodHandles.lookup().ensureInitialized(c);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private BuiltInRegistries() {}

    private static <T> ResourceKey<Registry<T>> key(String name) {
        return ResourceKey.createRegistryKey(Identifier.withDefaultNamespace(name));
    }
}
