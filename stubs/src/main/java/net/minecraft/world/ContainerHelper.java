// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** Saves and loads a container's items as a list under "Items". */
public final class ContainerHelper {
    private ContainerHelper() {}

    public static void saveAllItems(ValueOutput output, NonNullList<ItemStack> items, boolean alwaysPut) {
        List<CompoundTag> list = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEmpty()) continue;
            CompoundTag t = items.get(i).save();
            t.put("Slot", i);
            list.add(t);
        }
        if (!list.isEmpty() || alwaysPut) output.tag().put("Items", list);
    }

    public static void loadAllItems(ValueInput input, NonNullList<ItemStack> items) {
        if (!(input.tag().get("Items") instanceof List<?> list)) return;
        for (Object o : list) {
            if (o instanceof CompoundTag t) {
                int slot = (int) t.getLongOr("Slot", -1);
                if (slot >= 0 && slot < items.size()) items.set(slot, ItemStack.parse(t));
            }
        }
    }
}
