// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/** The server's player, with a permission level. */
public class ServerPlayer extends Player {
    private final ServerLevel serverLevel;
    private int permissionLevel;

    public ServerPlayer(ServerLevel level, Inventory inventory) {
        super(level, inventory);
        this.serverLevel = level;
    }

    @Override
    public ServerLevel level() {
        return serverLevel;
    }

    public ServerLevel serverLevel() {
        return serverLevel;
    }

    public int permissionLevel() {
        return permissionLevel;
    }

    public void setPermissionLevel(int level) {
        permissionLevel = level;
    }
}
