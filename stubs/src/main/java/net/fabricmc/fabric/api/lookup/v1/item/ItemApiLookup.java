// Stand-in for the host (Fabric is not available here): only what Gridworks calls, written from its calls.
package net.fabricmc.fabric.api.lookup.v1.item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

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

    private final Identifier id;
    private final Class<A> apiClass;
    private final Class<C> contextClass;
    private final Map<Item, List<ItemApiProvider<A, C>>> providers = new HashMap<>();

    private ItemApiLookup(Identifier id, Class<A> apiClass, Class<C> contextClass) {
        this.id = id;
        this.apiClass = apiClass;
        this.contextClass = contextClass;
    }

    /** The lookup named {@code id}; the same one every time for the same id and classes. */
    @SuppressWarnings("unchecked")
    public static synchronized <A, C> ItemApiLookup<A, C> get(Identifier id, Class<A> apiClass, Class<C> contextClass) {
        ItemApiLookup<?, ?> known = LOOKUPS.get(id);
        if (known == null) {
            ItemApiLookup<A, C> made = new ItemApiLookup<>(id, apiClass, contextClass);
            LOOKUPS.put(id, made);
            return made;
        }
        if (known.apiClass != apiClass || known.contextClass != contextClass) {
            throw new IllegalArgumentException("item API lookup " + id + " exists with " + known.apiClass.getName()
                    + " and " + known.contextClass.getName() + ", not " + apiClass.getName() + " and " + contextClass.getName());
        }
        return (ItemApiLookup<A, C>) known;
    }

    /** The API on {@code stack}, or null. */
    public @Nullable A find(ItemStack stack, C context) {
        List<ItemApiProvider<A, C>> asked;
        synchronized (this) {
            List<ItemApiProvider<A, C>> forItem = providers.get(stack.getItem());
            if (forItem == null) return null;
            asked = new ArrayList<>(forItem);
        }
        for (ItemApiProvider<A, C> provider : asked) {
            A api = provider.find(stack, context);
            if (api != null) return api;
        }
        return null;
    }

    /** Answers for these items. */
    public synchronized void registerForItems(ItemApiProvider<A, C> provider, ItemLike... items) {
        Objects.requireNonNull(provider, "provider");
        if (items.length == 0) {
            throw new IllegalArgumentException("registerForItems on " + id + " needs at least one item");
        }
        for (ItemLike like : items) {
            Item item = Objects.requireNonNull(like, "item").asItem();
            providers.computeIfAbsent(item, i -> new ArrayList<>()).add(provider);
        }
    }

    @FunctionalInterface
    public interface ItemApiProvider<A, C> {
        @Nullable A find(ItemStack stack, C context);
    }
}
