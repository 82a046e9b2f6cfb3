// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;

/** A number of one item, with its data components. */
public final class ItemStack implements DataComponentGetter {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? Items.AIR : item.asItem();
        this.count = count;
        this.components = new LinkedHashMap<>(this.item.components);
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int n) {
        count += n;
    }

    public void shrink(int n) {
        count -= n;
    }

    public int getMaxStackSize() {
        // Without the component this gives 64 in this stub, while Minecraft's default is 1.
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 64);
    }

    /** Uses up items unless the player is in creative mode. */
    public void consume(int n, Player player) {
        if (player == null || !player.isCreative()) shrink(n);
    }

    public boolean isDamaged() {
        return getOrDefault(DataComponents.DAMAGE, 0) > 0;
    }

    /** Wears a tool by the given amount, outside creative mode; it breaks past its durability. */
    public void hurtAndBreak(int amount, Player player, EquipmentSlot slot) {
        Integer max = get(DataComponents.MAX_DAMAGE);
        // Only a missing maximum stops wear in this stub, while Minecraft also skips unbreakable
        // stacks and lets enchantments reduce the amount.
        if (max == null || player.isCreative()) return;
        int damage = getOrDefault(DataComponents.DAMAGE, 0) + amount;
        set(DataComponents.DAMAGE, damage);
        if (damage >= max) shrink(1);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T v = get(type);
        return v == null ? fallback : v;
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) {
        return (T) components.put(type, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) {
        return (T) components.remove(type);
    }

    public ItemStack copy() {
        // An empty stack is copied as a new object in this stub, while Minecraft returns EMPTY
        // itself.
        ItemStack c = new ItemStack(item, count);
        c.components.clear();
        c.components.putAll(components);
        return c;
    }

    public ItemStack copyWithCount(int n) {
        // An empty stack also gets a new copy here with the given count, while Minecraft returns
        // EMPTY for it.
        ItemStack c = copy();
        c.count = n;
        return c;
    }

    /** Same item and same components. */
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && a.components.equals(b.components);
    }

    public Component getHoverName() {
        return getItem().getName();
    }

    /** Saves id, count and the persistent components that differ from the item's own. */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(getItem()).toString());
        tag.put("count", getCount());
        CompoundTag data = new CompoundTag();
        changed().forEach((id, value) -> {
            Codec<Object> codec = codec(BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(id));
            if (codec != null) data.put(id.toString(), codec.encode(value));
        });
        if (!data.isEmpty()) tag.put("components", data);
        return tag;
    }

    public static ItemStack parse(CompoundTag tag) {
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(tag.getStringOr("id", "minecraft:air")));
        ItemStack stack = new ItemStack(item, (int) tag.getLongOr("count", 1));
        if (tag.get("components") instanceof CompoundTag data) {
            for (DataComponentType<?> type : BuiltInRegistries.DATA_COMPONENT_TYPE) {
                Object saved = data.get(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString());
                Codec<Object> codec = codec(type);
                if (saved != null && codec != null) stack.components.put(type, codec.decode(saved));
            }
        }
        return stack;
    }

    /** The registered components whose values differ from the item's own, by id. */
    private Map<Identifier, Object> changed() {
        Map<Identifier, Object> out = new LinkedHashMap<>();
        components.forEach((type, value) -> {
            Identifier id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
            if (id != null && !value.equals(item.components.get(type))) out.put(id, value);
        });
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Codec<Object> codec(DataComponentType<?> type) {
        return (Codec<Object>) type.codec();
    }

    @Override
    public String toString() {
        if (isEmpty()) return "empty";
        StringBuilder s = new StringBuilder(getCount() + " " + BuiltInRegistries.ITEM.getKey(item));
        changed().forEach((id, value) -> s.append(" ").append(id).append("=").append(value));
        return s.toString();
    }
}
