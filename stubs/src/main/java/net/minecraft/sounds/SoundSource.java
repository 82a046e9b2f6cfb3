// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.sounds;

/**
 * Only three sources here; Minecraft also has WEATHER, AMBIENT and others.
 */
public enum SoundSource { MASTER, BLOCKS, PLAYERS }
