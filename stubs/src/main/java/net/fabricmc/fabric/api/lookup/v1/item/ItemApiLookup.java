// Stand-in for the host (Fabric is not available here): only what Gridworks calls, written from its calls.
package net.fabricmc.fabric.api.lookup.v1.item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jspecify.annotations.Nullable;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/**
 * Finds an API of type {@code A} on an item stack, given a context {@code C}: providers
 * registered for the stack's item are asked in registration order; the first non-null answer
 * wins.
 */
public final class ItemApiLookup<A, C> {
    private static final Map<Identifier, ItemApiLookup<?, ?>> LOOKUPS = new HashMap<>();

    private final Map<Item, List<ItemApiProvider<A, C>>> providers = new HashMap<>();

    private ItemApiLookup() {}

    /** The lookup named {@code id}; the same one every time for the same id. */
    @SuppressWarnings("unchecked")
    public static <A, C> ItemApiLookup<A, C> get(Identifier id, Class<A> apiClass, Class<C> contextClass) {
        // Fabric throws when an id is reused with other API or context classes; this stub ignores
        // both classes.
        return (ItemApiLookup<A, C>) LOOKUPS.computeIfAbsent(id, k -> new ItemApiLookup<>());
    }

    /** The API on {@code stack}, or null. */
    public @Nullable A find(ItemStack stack, C context) {
        for (ItemApiProvider<A, C> provider : providers.getOrDefault(stack.getItem(), List.of())) {
            A api = provider.find(stack, context);
            if (api != null) return api;
        }
        return null;
    }

    /** Answers for these items. */
    public void registerForItems(ItemApiProvider<A, C> provider, ItemLike... items) {
        // Fabric keeps only the first provider per item and warns on another; this stub keeps all
        // of them.
        for (ItemLike item : items) providers.computeIfAbsent(item.asItem(), i -> new ArrayList<>()).add(provider);
    }

    @FunctionalInterface
    public interface ItemApiProvider<A, C> {
        @Nullable A find(ItemStack stack, C context);
    }
}
