// Stand-in for the host (Fabric is not available here): only what Gridworks calls, written from its calls.
package net.fabricmc.fabric.api.object.builder.v1.block.entity;

import java.util.LinkedHashSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** Builds a block entity type from a factory and its blocks. */
public final class FabricBlockEntityTypeBuilder<T extends BlockEntity> {
    private final List<Block> blocks;

    private FabricBlockEntityTypeBuilder(List<Block> blocks) {
        this.blocks = blocks;
    }

    /** The blocks make their block entities themselves, so the factory is not kept. */
    public static <T extends BlockEntity> FabricBlockEntityTypeBuilder<T> create(Factory<? extends T> factory, Block... blocks) {
        return new FabricBlockEntityTypeBuilder<>(List.of(blocks));
    }

    public BlockEntityType<T> build() {
        return new BlockEntityType<>(new LinkedHashSet<>(blocks));
    }

    @FunctionalInterface
    public interface Factory<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }
}
