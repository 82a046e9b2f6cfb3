/*
 * Server-side handler that removes every wire the grid manager lists at the clicked connector. It
 * drops a matching coil for each wire when the player is not in creative mode. The cutters lose
 * one point of durability only when something was actually cut.
 */
package net.beltarel.gridworks.item;

import java.util.List;

import net.beltarel.gridworks.block.ConnectorBlock;
import net.beltarel.gridworks.grid.GridManager;
import net.beltarel.gridworks.grid.Wire;
import net.beltarel.gridworks.registry.ModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;

/** Removes all wires joined to the clicked connector, dropping a coil for each outside creative mode. */
public class WireCuttersItem extends Item {
    public WireCuttersItem(Properties props) { super(props); }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        // Client-side and player-less uses succeed without doing anything.
        if (!(ctx.getLevel() instanceof ServerLevel level) || ctx.getPlayer() == null) {
            return InteractionResult.SUCCESS;
        }
        BlockPos pos = ctx.getClickedPos();
        GridManager m = GridManager.get();
        if (!(level.getBlockState(pos).getBlock() instanceof ConnectorBlock) || m == null) {
            return InteractionResult.PASS;
        }
        // Takes a snapshot first, so removing wires cannot change the collection being looped
        // over.
        List<Wire> wires = List.copyOf(m.wiresAt(level, pos));
        for (Wire w : wires) {
            m.removeWire(level, w);
            if (!ctx.getPlayer().isCreative()) {
                // Each drop appears at the block centre as a coil of that wire's conductor type.
                Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                        new ItemStack(ModItems.coil(w.conductor())));
            }
        }
        if (!wires.isEmpty()) {
            level.playSound(null, pos, SoundEvents.SHEEP_SHEAR, SoundSource.PLAYERS, 1f, 0.7f);
            // Damage goes to the slot of the hand actually used.
            ctx.getItemInHand().hurtAndBreak(1, ctx.getPlayer(),
                    ctx.getHand() == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
        }
        // The count is sent even when it is zero, telling the player nothing was cut.
        ctx.getPlayer().sendOverlayMessage(Component.translatable(
                "item.gridworks.wire_cutters.cut", wires.size()));
        return InteractionResult.SUCCESS;
    }
}
