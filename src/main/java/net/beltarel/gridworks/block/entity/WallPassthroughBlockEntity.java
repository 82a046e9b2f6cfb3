/*
 * Holds the optional block state used to clad a wall passthrough. setCladding swaps it, hands back
 * the old one as an item and sends the change to clients from the server. The state is stored with
 * the BlockState codec in both the save data and the client update tag, so clients rebuild it
 * through loadAdditional.
 */
package net.beltarel.gridworks.block.entity;

import net.beltarel.gridworks.registry.ModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * Remembers the block state a wall passthrough is clad in.
 */
public class WallPassthroughBlockEntity extends BlockEntity {
    /**
     * Null means the passthrough has no cladding.
     */
    private @Nullable BlockState cladding;

    public WallPassthroughBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.WALL_PASSTHROUGH, pos, state);
    }

    public @Nullable BlockState cladding() {
        return cladding;
    }

    /**
     * Installs the new cladding and returns the previous one as an item stack (empty if there
     * was none), syncing the change to clients.
     */
    public ItemStack setCladding(@Nullable BlockState state) {
        // The returned item is a single item of the block only; properties of the old state are
        // not kept.
        ItemStack old = cladding == null ? ItemStack.EMPTY : new ItemStack(cladding.getBlock());
        this.cladding = state;
        setChanged();
        // Sends the packet only from the server side, so clients learn of the new cladding.
        if (level != null && !level.isClientSide()) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
        return old;
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A missing or unreadable entry loads as no cladding.
        cladding = input.read("cladding", BlockState.CODEC).orElse(null);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // With no cladding, nothing is written under this key, which loads back as null.
        output.storeNullable("cladding", BlockState.CODEC, cladding);
    }

    @Override
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag carries the cladding, so clients can render it.
        return saveCustomOnly(registries);
    }
}
