// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.util;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

/** Packed light coordinates: block light in bits 4..7, sky light in bits 20..23. */
public final class LightCoordsUtil {
    public static final int FULL_BRIGHT = pack(15, 15);

    private LightCoordsUtil() {}

    public static int pack(int blockLight, int skyLight) {
        return (blockLight & 15) << 4 | (skyLight & 15) << 20;
    }

    /**
     * The light at a position: sky light 15 under open sky and 0 under a block (the time of day
     * is not part of it); block light from the block's own emission or a neighbour's, one less.
     */
    public static int getLightCoords(Level level, BlockPos pos) {
        int sky = level.getEffectiveSkyBrightness(pos) > 0 ? 15 : 0;
        int block = level.getBlockState(pos).getLightEmission();
        for (Direction d : Direction.values()) {
            block = Math.max(block, level.getBlockState(pos.relative(d)).getLightEmission() - 1);
        }
        return pack(Math.clamp(block, 0, 15), sky);
    }
}
