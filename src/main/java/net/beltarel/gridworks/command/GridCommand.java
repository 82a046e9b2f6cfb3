/*
 * Registers a chat command, open only to gamemaster-level sources, that takes a block position and
 * prints the grid manager's description of it, one aqua line per component. The public register()
 * hooks the command into the command registration event, and the private overload builds the
 * "gridworks net <pos>" tree.
 */
package net.beltarel.gridworks.command;

import com.mojang.brigadier.CommandDispatcher;

import net.beltarel.gridworks.grid.GridManager;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

/** {@code /gridworks net <pos>} — describe the grid node at a block. */
public final class GridCommand {
    private GridCommand() {}

    public static void register() {
        CommandRegistrationCallback.EVENT.register(
                (dispatcher, registry, env) -> register(dispatcher));
    }

    private static void register(CommandDispatcher<CommandSourceStack> d) {
        d.register(Commands.literal("gridworks").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("net")
                        .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                .executes(ctx -> {
                                    // Fails the command when the position is not loaded.
                                    BlockPos pos = BlockPosArgument.getLoadedBlockPos(ctx, "pos");
                                    GridManager grid = GridManager.get();
                                    // With no grid manager the command sends a translated failure
                                    // and returns 0, which counts as not succeeding.
                                    if (grid == null) {
                                        ctx.getSource().sendFailure(Component.translatable("gridworks.command.net.no_manager"));
                                        return 0;
                                    }
                                    for (Component line : grid.describe(ctx.getSource().getLevel(), pos)) {
                                        // Each line is copied before styling, so the components
                                        // returned by describe are not changed; false keeps the
                                        // message from being broadcast to other operators.
                                        ctx.getSource().sendSuccess(() -> line.copy().withStyle(ChatFormatting.AQUA), false);
                                    }
                                    return 1;
                                }))));
    }
}
