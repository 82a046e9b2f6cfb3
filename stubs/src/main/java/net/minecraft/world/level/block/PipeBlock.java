// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.world.level.block;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/** The six side properties of a pipe-like block. */
public final class PipeBlock {
    public static final Map<Direction, BooleanProperty> PROPERTY_BY_DIRECTION;

    static {
        Map<Direction, BooleanProperty> m = new LinkedHashMap<>();
        m.put(Direction.NORTH, BlockStateProperties.NORTH);
        m.put(Direction.EAST, BlockStateProperties.EAST);
        m.put(Direction.SOUTH, BlockStateProperties.SOUTH);
        m.put(Direction.WEST, BlockStateProperties.WEST);
        m.put(Direction.UP, BlockStateProperties.UP);
        m.put(Direction.DOWN, BlockStateProperties.DOWN);
        PROPERTY_BY_DIRECTION = Collections.unmodifiableMap(m);
    }

    /**
     * Only a holder of constants here; Minecraft's PipeBlock is an abstract Block subclass.
     */
    private PipeBlock() {}
}
