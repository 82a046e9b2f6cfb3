package net.beltarel.gridworks.util;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.beltarel.gridworks.block.entity.ConverterBlockEntity;
import net.beltarel.gridworks.block.entity.GeneratorBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/**
 * Client-only entry points for effects driven from common (shared-code) logic. Each hook
 * defaults to a no-op, so common code can call it where no client replaces it.
 */
public final class ClientHooks {
    /** Ensure the looping running sound for this generator is playing. */
    public static Consumer<GeneratorBlockEntity> generatorSound = g -> {};

    /** Ensure the hum for this transformer is playing. */
    public static Consumer<ConverterBlockEntity> transformerHum = c -> {};

    /** Open the multimeter reading screen for a position and face. */
    public static BiConsumer<BlockPos, Direction> openMultimeter = (p, f) -> {};

    /**
     * Not instantiable. Hooks are public non-final fields so client setup can reassign them. Until
     * then, and wherever nothing replaces them, calls do nothing.
     */
    private ClientHooks() {}
}
