// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * A block position typed as three whole numbers; each may instead be {@code ~} or {@code ~n},
 * counted from the source's position.
 */
public class BlockPosArgument implements ArgumentType<BlockPosArgument.Coordinates> {
    private BlockPosArgument() {}

    public static BlockPosArgument blockPos() {
        return new BlockPosArgument();
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        Coordinate x = coordinate(reader);
        separator(reader);
        Coordinate y = coordinate(reader);
        separator(reader);
        Coordinate z = coordinate(reader);
        return new Coordinates(x, y, z);
    }

    private static void separator(StringReader reader) throws CommandSyntaxException {
        if (!reader.canRead() || reader.peek() != ' ') {
            throw new CommandSyntaxException("A block position needs three coordinates", reader.getString(), reader.getCursor());
        }
        reader.skip();
    }

    /**
     * Only plain and ~ coordinates parse here. Minecraft's BlockPosArgument also accepts local ^
     * coordinates, which count from the source's facing.
     */
    private static Coordinate coordinate(StringReader reader) throws CommandSyntaxException {
        if (!reader.canRead() || reader.peek() == ' ') {
            throw new CommandSyntaxException("A block position needs three coordinates", reader.getString(), reader.getCursor());
        }
        if (reader.peek() == '~') {
            reader.skip();
            if (!reader.canRead() || reader.peek() == ' ') return new Coordinate(true, 0);
            return new Coordinate(true, reader.readInt());
        }
        return new Coordinate(false, reader.readInt());
    }

    /**
     * The position named by argument {@code name}: an error if it is out of the world (the level's
     * bounds: y in -64..319) or not loaded.
     */
    public static BlockPos getLoadedBlockPos(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        BlockPos pos = context.getArgument(name, Coordinates.class).resolve(source.getBlockPosition());
        ServerLevel level = source.getLevel();
        if (!level.isInWorldBounds(pos)) {
            throw new CommandSyntaxException("That position is out of the world");
        }
        if (!level.isLoaded(pos)) {
            throw new CommandSyntaxException("That position is not loaded");
        }
        return pos;
    }

    /** One axis: a number, or an offset from the source's position. */
    public record Coordinate(boolean relative, int value) {
        int resolve(int origin) {
            return relative ? origin + value : value;
        }
    }

    /** The three axes as typed. */
    public record Coordinates(Coordinate x, Coordinate y, Coordinate z) {
        public BlockPos resolve(BlockPos origin) {
            return new BlockPos(x.resolve(origin.getX()), y.resolve(origin.getY()), z.resolve(origin.getZ()));
        }
    }
}
