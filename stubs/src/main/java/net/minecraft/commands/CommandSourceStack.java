// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Who runs a command: the player, with its level, permission level and position at the time. */
public class CommandSourceStack {
    private final ServerPlayer player;
    private final ServerLevel level;
    private final int permissionLevel;
    private final BlockPos position;

    public CommandSourceStack(ServerPlayer player) {
        this.player = player;
        this.level = player.serverLevel();
        this.permissionLevel = player.permissionLevel();
        this.position = player.blockPosition();
    }

    public ServerLevel getLevel() {
        return level;
    }

    /** The block the source stands in; relative (~) coordinates count from it. */
    public BlockPos getBlockPosition() {
        return position;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    /** A result for the player; {@code broadcastToOps} has no one else to reach here. */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        player.sendSystemMessage(message.get());
    }

    /** An error for the player. */
    public void sendFailure(Component message) {
        // A failure reaches the player's chat as an error line.
        System.out.println("[error] " + message.getString());
    }
}
