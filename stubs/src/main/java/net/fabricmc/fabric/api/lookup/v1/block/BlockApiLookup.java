// Stand-in for the host (Fabric is not available here): only what Gridworks calls, written from its calls.
package net.fabricmc.fabric.api.lookup.v1.block;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jspecify.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Finds an API of type {@code A} on a block, given a context {@code C}: providers registered for
 * the block at the position are asked in registration order; the first non-null answer wins.
 */
public final class BlockApiLookup<A, C> {
    private static final Map<Identifier, BlockApiLookup<?, ?>> LOOKUPS = new HashMap<>();

    private final Map<Block, List<BlockApiProvider<A, C>>> providers = new HashMap<>();

    private BlockApiLookup() {}

    /** The lookup named {@code id}; the same one every time for the same id. */
    @SuppressWarnings("unchecked")
    public static <A, C> BlockApiLookup<A, C> get(Identifier id, Class<A> apiClass, Class<C> contextClass) {
        // Fabric throws when an id is reused with other API or context classes; this stub ignores
        // both classes.
        return (BlockApiLookup<A, C>) LOOKUPS.computeIfAbsent(id, k -> new BlockApiLookup<>());
    }

    /** The API on the block at {@code pos}, or null. */
    public @Nullable A find(Level world, BlockPos pos, C context) {
        BlockState state = world.getBlockState(pos);
        for (BlockApiProvider<A, C> provider : providers.getOrDefault(state.getBlock(), List.of())) {
            A api = provider.find(world, pos, state, world.getBlockEntity(pos), context);
            if (api != null) return api;
        }
        return null;
    }

    /** Answers for these blocks. */
    public void registerForBlocks(BlockApiProvider<A, C> provider, Block... blocks) {
        // Fabric keeps only the first provider per block and warns on another; this stub keeps all
        // of them and asks each in turn.
        for (Block block : blocks) providers.computeIfAbsent(block, b -> new ArrayList<>()).add(provider);
    }

    @FunctionalInterface
    public interface BlockApiProvider<A, C> {
        @Nullable A find(Level world, BlockPos pos, BlockState state, @Nullable BlockEntity blockEntity, C context);
    }
}
