/*
 * Coil item that places a wire between two connectors of its conductor's voltage in two clicks.
 * The first click stores the start position and dimension in the stack's custom data. The second
 * click clears that data and checks the dimension, the start connector, the span and the
 * per-connector wire limit. It then asks the grid manager to add the wire and uses up one coil
 * outside creative mode. All of this work runs on the server.
 */
package net.beltarel.gridworks.item;

import net.beltarel.gridworks.block.ConnectorBlock;
import net.beltarel.gridworks.grid.ConductorType;
import net.beltarel.gridworks.grid.GridManager;
import net.beltarel.gridworks.grid.Wire;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;

public class WireCoilItem extends Item {
    /**
     * The most wires allowed at either end before a new one is refused.
     */
    private static final int MAX_LINES_PER_INSULATOR = 6;
    private final ConductorType type;

    public WireCoilItem(ConductorType type, Properties props) {
        super(props);
        this.type = type;
    }

    public ConductorType type() { return type; }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        // On the client, or with no player, the use reports success without doing anything;
        // placement happens only on the server.
        if (!(ctx.getLevel() instanceof ServerLevel level) || ctx.getPlayer() == null) {
            return InteractionResult.SUCCESS;
        }
        Player player = ctx.getPlayer();
        BlockPos pos = ctx.getClickedPos();
        BlockState state = level.getBlockState(pos);
        ItemStack stack = ctx.getItemInHand();
        if (!(state.getBlock() instanceof ConnectorBlock connector)) {
            return InteractionResult.PASS;
        }
        // A connector of the wrong voltage is rejected before any start point is stored.
        if (connector.voltage() != type.voltage()) {
            player.sendOverlayMessage(Component.translatable(
                    "item.gridworks.wire_coil.wrong_voltage",
                    connector.voltage().label(), type.voltage().label()).withStyle(ChatFormatting.RED));
            return InteractionResult.FAIL;
        }

        CompoundTag first = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // With no pending start, this click becomes the start and nothing is placed yet.
        if (!first.contains("from")) {
            first.putLong("from", pos.asLong());
            first.putString("dim", GridManager.dimKey(level));
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(first));
            player.sendOverlayMessage(Component.translatable(
                    "item.gridworks.wire_coil.started", pos.toShortString(), type.maxSpan()));
            return InteractionResult.SUCCESS;
        }

        BlockPos from = BlockPos.of(first.getLongOr("from", 0));
        String dim = first.getStringOr("dim", "");
        // Pending data is removed before validation, so any failure below means starting over from
        // a first click.
        stack.remove(DataComponents.CUSTOM_DATA);

        GridManager m = GridManager.get();
        // Clicking the start again, or clicking in a different dimension, cancels the placement.
        if (m == null || from.equals(pos) || !dim.equals(GridManager.dimKey(level))) {
            player.sendOverlayMessage(Component.translatable("item.gridworks.wire_coil.cancelled"));
            return InteractionResult.SUCCESS;
        }
        // The start may have been broken or replaced since the first click.
        if (!(level.getBlockState(from).getBlock() instanceof ConnectorBlock start)
                || start.voltage() != type.voltage()) {
            player.sendOverlayMessage(Component.translatable(
                    "item.gridworks.wire_coil.start_gone").withStyle(ChatFormatting.RED));
            return InteractionResult.FAIL;
        }
        // Straight-line distance between block positions; from (0,0,0) to (3,4,0) it is 5.
        double length = Math.sqrt(from.distSqr(pos));
        if (length > type.maxSpan()) {
            // The reported length rounds up, so 16.2 shows as 17.
            player.sendOverlayMessage(Component.translatable(
                    "item.gridworks.wire_coil.too_long", (int) Math.ceil(length), type.maxSpan())
                    .withStyle(ChatFormatting.RED));
            return InteractionResult.FAIL;
        }
        if (m.wiresAt(level, from).size() >= MAX_LINES_PER_INSULATOR
                || m.wiresAt(level, pos).size() >= MAX_LINES_PER_INSULATOR) {
            player.sendOverlayMessage(Component.translatable("item.gridworks.wire_coil.full")
                    .withStyle(ChatFormatting.RED));
            return InteractionResult.FAIL;
        }
        // A refused add is reported as already existing and keeps the coil.
        if (!m.addWire(level, Wire.of(from, pos, type))) {
            player.sendOverlayMessage(Component.translatable("item.gridworks.wire_coil.exists"));
            return InteractionResult.FAIL;
        }
        if (!player.isCreative()) stack.shrink(1);
        level.playSound(null, pos, SoundEvents.CHAIN_PLACE, SoundSource.BLOCKS, 1f, 0.8f);
        // The success message shows the length rounded to the nearest block.
        player.sendOverlayMessage(Component.translatable(
                "item.gridworks.wire_coil.done", (int) Math.round(length))
                .withStyle(ChatFormatting.GREEN));
        return InteractionResult.SUCCESS;
    }
}
