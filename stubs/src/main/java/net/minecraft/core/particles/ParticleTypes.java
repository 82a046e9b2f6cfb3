// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.core.particles;

/** The particles the code sends. */
public final class ParticleTypes {
    public static final ParticleOptions SMOKE = new ParticleOptions("minecraft:smoke");
    public static final ParticleOptions LARGE_SMOKE = new ParticleOptions("minecraft:large_smoke");
    public static final ParticleOptions FLAME = new ParticleOptions("minecraft:flame");
    public static final ParticleOptions ELECTRIC_SPARK = new ParticleOptions("minecraft:electric_spark");
    public static final ParticleOptions LAVA = new ParticleOptions("minecraft:lava");

    private ParticleTypes() {}
}
