// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** The vanilla blocks the jobs need. */
public final class Blocks {
    public static final Block AIR = register("air", new BlockBehaviour.Properties().noOcclusion(), false);
    public static final Block STONE = register("stone", new BlockBehaviour.Properties(), false);
    public static final Block REDSTONE_BLOCK = register("redstone_block", new BlockBehaviour.Properties().sound(SoundType.METAL), false);
    /**
     * A plain BaseFireBlock here; Minecraft's fire is FireBlock, which spreads and burns out.
     */
    public static final Block FIRE = register("fire", new BlockBehaviour.Properties().noOcclusion().lightLevel(s -> 15), true);

    private Blocks() {}

    private static Block register(String name, BlockBehaviour.Properties props, boolean fire) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        props.setId(key);
        return Registry.register(BuiltInRegistries.BLOCK, key, fire ? new BaseFireBlock(props) : new Block(props));
    }
}
