// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.LevelResource;

/**
 * The game server: one overworld saved in the world folder (world.dat), the player list, the tick,
 * save and stop, and the server events.
 */
public class MinecraftServer {
    private static MinecraftServer current;

    private final Path worldDir;
    private final ServerLevel overworld;
    private final PlayerList players = new PlayerList();
    private final Commands commands;

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        this.overworld = new ServerLevel(this, Level.OVERWORLD);
        this.commands = new Commands();
    }

    /** The running server, or null. */
    public static MinecraftServer current() {
        return current;
    }

    public Path getWorldPath(LevelResource resource) {
        return worldDir.resolve(resource.path()).normalize();
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public Iterable<ServerLevel> getAllLevels() {
        // Holds only the overworld, unlike Minecraft, which also has the nether and the end.
        return List.of(overworld);
    }

    public PlayerList getPlayerList() {
        return players;
    }

    public Commands getCommands() {
        return commands;
    }

    /** Loads the world and fires SERVER_STARTED. */
    public void start() throws IOException {
        current = this;
        Files.createDirectories(worldDir);
        Path file = worldDir.resolve("world.dat");
        if (Files.exists(file)) load(file);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    /** One tick of every level, then END_SERVER_TICK. */
    public void tick() {
        overworld.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void join(ServerPlayer player) {
        players.getPlayers().add(player);
        // Passes null as the packet sender, unlike a Fabric server, which gives the join callback
        // a real sender.
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new ServerGamePacketListenerImpl(player), null, this);
    }

    public void leave(ServerPlayer player) {
        players.getPlayers().remove(player);
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new ServerGamePacketListenerImpl(player), this);
    }

    /** Writes the world, then fires AFTER_SAVE. */
    public void save() throws IOException {
        Map<String, Object> world = new LinkedHashMap<>();
        world.put("time", overworld.getGameTime());
        world.put("dayTime", overworld.getDayTime());
        List<Object[]> blocks = new ArrayList<>();
        overworld.changedBlocks().forEach((pos, state) -> {
            BlockEntity be = overworld.getBlockEntity(BlockPos.of(pos));
            blocks.add(new Object[] {pos, state.toString(), be == null ? null : be.saveCustomOnly(overworld.registryAccess())});
        });
        world.put("blocks", blocks);
        world.put("ticks", overworld.scheduledTicks());
        Path tmp = worldDir.resolve("world.dat.tmp");
        try (OutputStream out = Files.newOutputStream(tmp); ObjectOutputStream o = new ObjectOutputStream(out)) {
            o.writeObject(world);
        }
        Files.move(tmp, worldDir.resolve("world.dat"), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        ServerLifecycleEvents.AFTER_SAVE.invoker().onAfterSave(this, true, true);
    }

    /** Fires SERVER_STOPPING, saves, and ends. */
    public void stop() throws IOException {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        save();
        current = null;
    }

    @SuppressWarnings("unchecked")
    private void load(Path file) throws IOException {
        Map<String, Object> world;
        try (InputStream in = Files.newInputStream(file); ObjectInputStream o = new ObjectInputStream(in)) {
            world = (Map<String, Object>) o.readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        }
        overworld.setClock((Long) world.get("time"), (Long) world.get("dayTime"));
        for (Object[] b : (List<Object[]>) world.get("blocks")) {
            BlockState state = BlockState.parse((String) b[1]);
            if (state == null) continue;
            BlockPos pos = BlockPos.of((Long) b[0]);
            overworld.changedBlocks().put(pos.asLong(), state);
            if (state.getBlock() instanceof EntityBlock eb && b[2] instanceof CompoundTag tag) {
                BlockEntity be = eb.newBlockEntity(pos, state);
                if (be != null) overworld.restore(be, tag);
            }
        }
        if (world.get("ticks") instanceof List<?> ticks) {
            for (Object t : ticks) {
                BlockPos pos = BlockPos.of(((long[]) t)[0]);
                overworld.scheduleTick(pos, overworld.getBlockState(pos).getBlock(), (int) (((long[]) t)[1] - overworld.getGameTime()));
            }
        }
    }
}
