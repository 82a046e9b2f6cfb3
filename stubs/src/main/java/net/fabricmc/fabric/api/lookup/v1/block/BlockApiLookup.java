// Stand-in for the host (Fabric is not available here): only what Gridworks calls, written from its calls.
package net.fabricmc.fabric.api.lookup.v1.block;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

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

    private final Identifier id;
    private final Class<A> apiClass;
    private final Class<C> contextClass;
    private final Map<Block, List<BlockApiProvider<A, C>>> providers = new LinkedHashMap<>();

    private BlockApiLookup(Identifier id, Class<A> apiClass, Class<C> contextClass) {
        this.id = id;
        this.apiClass = apiClass;
        this.contextClass = contextClass;
    }

    /** The lookup named {@code id}; the same one every time for the same id and classes. */
    @SuppressWarnings("unchecked")
    public static synchronized <A, C> BlockApiLookup<A, C> get(Identifier id, Class<A> apiClass, Class<C> contextClass) {
        BlockApiLookup<?, ?> known = LOOKUPS.get(id);
        if (known == null) {
            BlockApiLookup<A, C> made = new BlockApiLookup<>(id, apiClass, contextClass);
            LOOKUPS.put(id, made);
            return made;
        }
        if (known.apiClass != apiClass || known.contextClass != contextClass) {
            throw new IllegalArgumentException("block API lookup " + id + " exists with " + known.apiClass.getName()
                    + " and " + known.contextClass.getName() + ", not " + apiClass.getName() + " and " + contextClass.getName());
        }
        return (BlockApiLookup<A, C>) known;
    }

    /** The API on the block at {@code pos}, or null. */
    public @Nullable A find(Level world, BlockPos pos, C context) {
        BlockState state = world.getBlockState(pos);
        BlockEntity blockEntity = world.getBlockEntity(pos);
        List<BlockApiProvider<A, C>> asked = new ArrayList<>();
        synchronized (this) {
            List<BlockApiProvider<A, C>> forBlock = providers.get(state.getBlock());
            if (forBlock != null) asked.addAll(forBlock);
        }
        for (BlockApiProvider<A, C> provider : asked) {
            A api = provider.find(world, pos, state, blockEntity, context);
            if (api != null) return api;
        }
        return null;
    }

    /** Answers for these blocks. */
    public synchronized void registerForBlocks(BlockApiProvider<A, C> provider, Block... blocks) {
        Objects.requireNonNull(provider, "provider");
        if (blocks.length == 0) {
            throw new IllegalArgumentException("registerForBlocks on " + id + " needs at least one block");
        }
        for (Block block : blocks) {
            providers.computeIfAbsent(Objects.requireNonNull(block, "block"), b -> new ArrayList<>()).add(provider);
        }
    }

    @FunctionalInterface
    public interface BlockApiProvider<A, C> {
        @Nullable A find(Level world, BlockPos pos, BlockState state, @Nullable BlockEntity blockEntity, C context);
    }
}
