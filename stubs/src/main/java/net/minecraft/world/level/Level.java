// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.world.level;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.attribute.EnvironmentAttributeSystem;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;

/**
 * A superflat world: stone below y=64 and air above, build height -64..319, all of it loaded. Holds
 * the blocks that differ, the block entities, the clock and the weather.
 */
public abstract class Level implements LevelReader, ScheduledTickAccess {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(ResourceKey.createRegistryKey(
            net.minecraft.resources.Identifier.withDefaultNamespace("dimension")), net.minecraft.resources.Identifier.withDefaultNamespace("overworld"));
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 319;

    private final boolean clientSide;
    private final ResourceKey<Level> dimension;
    private final RandomSource random = RandomSource.create();
    protected final Map<Long, BlockState> blocks = new HashMap<>();
    protected final Map<Long, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected long gameTime;
    protected long dayTime = 6000;
    protected boolean raining;
    protected boolean thundering;

    protected Level(boolean clientSide, ResourceKey<Level> dimension) {
        this.clientSide = clientSide;
        this.dimension = dimension;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public DimensionType dimensionType() {
        return new DimensionType(true);
    }

    public HolderLookup.Provider registryAccess() {
        // Gives an empty lookup in this stub; in Minecraft a level hands out its full registry
        // access.
        return HolderLookup.Provider.EMPTY;
    }

    public RandomSource getRandom() {
        return random;
    }

    /** Inside the build height. */
    public boolean isInWorldBounds(BlockPos pos) {
        return pos.getY() >= MIN_Y && pos.getY() <= MAX_Y;
    }

    /** Everything inside the build height and the world border (30,000,000 blocks out) is loaded. */
    @Override
    public boolean isLoaded(BlockPos pos) {
        return isInWorldBounds(pos) && Math.abs(pos.getX()) < 30_000_000 && Math.abs(pos.getZ()) < 30_000_000;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Outside the build height this stub gives plain air, where Minecraft gives void air.
        if (!isLoaded(pos)) return Blocks.AIR.defaultBlockState();
        BlockState s = blocks.get(pos.asLong());
        return s != null ? s : pos.getY() < 64 ? Blocks.STONE.defaultBlockState() : Blocks.AIR.defaultBlockState();
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos.asLong());
    }

    public Collection<BlockEntity> blockEntities() {
        return List.copyOf(blockEntities.values());
    }

    /** Positions whose block differs from the flat world's, with their states. */
    public Map<Long, BlockState> changedBlocks() {
        return blocks;
    }

    /**
     * Sets a block. When the block changes, the old one's removal hook runs (server) and its block
     * entity goes; the new one gets its block entity and, on the server, onPlace; neighbours get
     * updateShape and, with flag 1, neighborChanged; with flag 2 the client copy follows.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (!isLoaded(pos)) return false;
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        long key = pos.asLong();
        blocks.put(key, state);
        if (old.getBlock() != state.getBlock()) {
            if (!clientSide) old.affectNeighborsAfterRemoval((ServerLevel) this, pos, false);
            BlockEntity gone = blockEntities.remove(key);
            if (gone != null) gone.setRemoved();
        }
        BlockEntity be = blockEntities.get(key);
        if (be != null) {
            be.setBlockState(state);
        } else if (state.getBlock() instanceof EntityBlock eb) {
            be = eb.newBlockEntity(pos, state);
            if (be != null) {
                be.setLevel(this);
                blockEntities.put(key, be);
            }
        }
        if (clientSide) return true;
        state.onPlace(this, pos, old, false);
        // Shapes are updated here on every call and with no recursion limit; Minecraft sends to
        // clients and fires neighborChanged first, skips this step under flag 16, and stops nested
        // updates at a depth of 512.
        for (Direction d : Direction.values()) {
            BlockPos q = pos.relative(d);
            BlockState n = getBlockState(q);
            BlockState shaped = n.updateShape(this, this, q, d.getOpposite(), pos, getBlockState(pos), random);
            if (shaped != n) setBlock(q, shaped, flags);
        }
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) {
            for (Direction d : Direction.values()) {
                BlockPos q = pos.relative(d);
                getBlockState(q).handleNeighborChanged(this, q, state.getBlock());
            }
        }
        if ((flags & Block.UPDATE_CLIENTS) != 0) sendBlockUpdated(pos, old, getBlockState(pos), flags);
        return true;
    }

    /** Sends the block and its block entity's update data to clients; only the server has any. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /** A block update from the server: the state, and the block entity's update data if any. */
    public void applyServerUpdate(BlockPos pos, BlockState state, CompoundTag blockEntityData) {
        setBlock(pos, state, 0);
        BlockEntity be = getBlockEntity(pos);
        if (be != null && blockEntityData != null) be.loadCustomOnly(blockEntityData);
    }

    /** Runs the block entity tickers the blocks hand out. */
    @SuppressWarnings("unchecked")
    public void tickBlockEntities() {
        // Minecraft fetches a block entity's ticker once, when the block entity is added; this
        // stub asks the block again on every tick.
        for (BlockEntity be : blockEntities()) {
            if (be.isRemoved()) continue;
            BlockState state = getBlockState(be.getBlockPos());
            if (state.getBlock() instanceof EntityBlock eb) {
                BlockEntityTicker<BlockEntity> ticker = eb.getTicker(this, state, (BlockEntityType<BlockEntity>) be.getType());
                if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
            }
        }
    }

    public long getGameTime() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    public boolean isRaining() {
        return raining;
    }

    public boolean isThundering() {
        return thundering;
    }

    /** Takes the clock and weather of another level (the client follows the server). */
    public void copyClock(Level from) {
        gameTime = from.gameTime;
        dayTime = from.dayTime;
        raining = from.raining;
        thundering = from.thundering;
    }

    /** The sun's angle from straight up in degrees: 0 at noon (6000), 90 at sunrise and sunset. */
    public float sunAngle() {
        double a = ((dayTime % 24000) - 6000) / 24000.0 * 360.0;
        if (a < -180) a += 360;
        return (float) Math.abs(a);
    }

    public EnvironmentAttributeSystem environmentAttributes() {
        return new EnvironmentAttributeSystem(this);
    }

    /** 0 under any block; under open sky 15, darker as the sun goes down. */
    public int getEffectiveSkyBrightness(BlockPos pos) {
        for (int y = pos.getY() + 1; y <= MAX_Y; y++) {
            if (!getBlockState(new BlockPos(pos.getX(), y, pos.getZ())).isAir()) return 0;
        }
        double day = Math.clamp(Math.cos(Math.toRadians(sunAngle())) * 2 + 0.5, 0, 1);
        return 15 - (int) Math.round((1 - day) * 11);
    }

    /** A redstone block next to it powers a block. */
    public boolean hasNeighborSignal(BlockPos pos) {
        // Minecraft counts power from any source, direct or through a block, such as levers and
        // wire; this stub counts only an adjacent redstone block.
        for (Direction d : Direction.values()) {
            if (getBlockState(pos.relative(d)).is(Blocks.REDSTONE_BLOCK)) return true;
        }
        return false;
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Only prints a line to standard output, ignoring except and source; Minecraft sends the
        // sound to nearby players.
        System.out.println(String.format(Locale.ROOT, "[sound] %s at %.1f %.1f %.1f volume %.2f pitch %.2f",
                sound.location(), x, y, z, volume, pitch));
    }

    /** An item dropped into the world: listed, not simulated. */
    public void dropItem(double x, double y, double z, ItemStack stack) {
    }
}
