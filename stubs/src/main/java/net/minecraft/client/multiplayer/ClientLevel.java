// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.client.multiplayer;

import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/** The client's copy of a level: block states and block entities as the server sends them. */
public class ClientLevel extends Level {
    private static final Identifier PLAINS = Identifier.withDefaultNamespace("plains");
    /** Face shades in Direction order: down, up, north, south, west, east. */
    private static final float[] CARDINAL_LIGHTING = {0.5f, 1.0f, 0.8f, 0.8f, 0.6f, 0.6f};

    public ClientLevel(ResourceKey<Level> dimension) {
        super(true, dimension);
    }

    /** The superflat world is all plains. */
    public Identifier getBiome(BlockPos pos) {
        // Every position gives plains, as an id. The game's client level looks the biome up for
        // each position and returns a holder.
        return PLAINS;
    }

    public float[] cardinalLighting() {
        return CARDINAL_LIGHTING.clone();
    }

    /** Light coordinates at any position of this level. */
    public ToIntFunction<BlockPos> getLightEngine() {
        return pos -> LightCoordsUtil.getLightCoords(this, pos);
    }

    /** The server runs scheduled ticks; the client copy ignores them. */
    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
    }
}
