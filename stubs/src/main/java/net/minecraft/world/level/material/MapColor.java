// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.world.level.material;

/** Map colours; the stand-in draws no map. */
public enum MapColor {
    /**
     * Holds no colour values, unlike the game's class.
     */
    COLOR_BLACK, STONE, SNOW, COLOR_BROWN, COLOR_LIGHT_GRAY, COLOR_GRAY, COLOR_BLUE, COLOR_YELLOW, WOOD, METAL
}
