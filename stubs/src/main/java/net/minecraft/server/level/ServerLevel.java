// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** The server's level: scheduled ticks, particles, drops, and the client copy it keeps in step. */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<Scheduled> scheduled = new ArrayList<>();
    /** Items dropped into the world, listed. */
    public final List<ItemStack> drops = new ArrayList<>();
    private Level mirror;

    private record Scheduled(BlockPos pos, Block block, long due) {}

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(false, dimension);
        this.server = server;
    }

    public List<ServerPlayer> players() {
        return server.getPlayerList().getPlayers();
    }

    /** The client level that follows this one, or null. */
    public void setMirror(Level client) {
        this.mirror = client;
        if (client != null) {
            client.copyClock(this);
            changedBlocks().forEach((key, state) -> sendBlockUpdated(BlockPos.of(key), state, state, Block.UPDATE_CLIENTS));
        }
    }

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        // Adds a duplicate entry for the same position and block, unlike Minecraft, which ignores
        // a tick already scheduled there.
        scheduled.add(new Scheduled(pos.immutable(), block, gameTime + delay));
    }

    /** The pending scheduled ticks as {pos, due} pairs, saved with the world. */
    public List<long[]> scheduledTicks() {
        List<long[]> out = new ArrayList<>();
        for (Scheduled s : scheduled) out.add(new long[] {s.pos().asLong(), s.due()});
        return out;
    }

    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        if (mirror == null) return;
        BlockEntity be = getBlockEntity(pos);
        CompoundTag data = be != null && be.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket p ? p.getTag() : null;
        mirror.applyServerUpdate(pos, getBlockState(pos), data);
    }

    public int sendParticles(ParticleOptions type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Prints the particles and returns count, unlike Minecraft, which sends them to players
        // and returns how many players got them.
        System.out.println(String.format(Locale.ROOT, "[particles] %s x%d at %.1f %.1f %.1f", type.id(), count, x, y, z));
        return count;
    }

    @Override
    public void dropItem(double x, double y, double z, ItemStack stack) {
        drops.add(stack);
        System.out.println(String.format(Locale.ROOT, "[drop] %s at %.1f %.1f %.1f", stack, x, y, z));
    }

    /** One game tick: the clock, due scheduled ticks, block entity tickers, and the client copy. */
    public void tick() {
        gameTime++;
        dayTime++;
        List<Scheduled> due = new ArrayList<>();
        for (Iterator<Scheduled> it = scheduled.iterator(); it.hasNext(); ) {
            Scheduled s = it.next();
            if (s.due() <= gameTime) {
                due.add(s);
                it.remove();
            }
        }
        for (Scheduled s : due) {
            BlockState state = getBlockState(s.pos());
            if (state.is(s.block())) state.tick(this, s.pos(), getRandom());
        }
        tickBlockEntities();
        if (mirror != null) {
            mirror.copyClock(this);
            mirror.tickBlockEntities();
        }
    }

    /** Puts a loaded block entity in place with its saved data. */
    public void restore(BlockEntity be, CompoundTag data) {
        be.setLevel(this);
        be.loadCustomOnly(data);
        blockEntities.put(be.getBlockPos().asLong(), be);
    }

    public void setClock(long gameTime, long dayTime) {
        this.gameTime = gameTime;
        this.dayTime = dayTime;
    }

    public void setDayTime(long time) {
        dayTime = time;
    }

    public void setWeather(boolean rain, boolean thunder) {
        raining = rain || thunder;
        thundering = thunder;
    }
}
