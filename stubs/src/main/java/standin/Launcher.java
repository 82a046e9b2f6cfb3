// Stand-in for the host (Minecraft is not available here): the launcher that plays the game's part.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Starts the client, boots the loader, starts the server on gameDir/world, joins the player, fires
 * CLIENT_STARTED, then runs console lines (README.md lists them) until {@code stop}.
 */
public final class Launcher {
    public final MinecraftServer server;
    public final Minecraft client;
    public final ServerPlayer player;
    private final Player clientPlayer;
    private boolean stopped;

    public Launcher(Path gameDir) throws IOException {
        // The client (options, language) is up before the entrypoints run, as in the game.
        client = Minecraft.start(gameDir);
        FabricLoader.boot();
        server = new MinecraftServer(gameDir.resolve("world"));
        server.start();
        ClientLevel level = new ClientLevel(Level.OVERWORLD);
        client.level = level;
        server.overworld().setMirror(level);
        Inventory inventory = new Inventory();
        player = new ServerPlayer(server.overworld(), inventory);
        clientPlayer = new Player(level, inventory);
        client.player = clientPlayer;
        move(new Vec3(0.5, 64, 0.5));
        server.join(player);
        // Fires after the server is up and the player has joined, whereas the game fires
        // CLIENT_STARTED once the client starts, before any world loads.
        ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(client);
    }

    public static void main(String[] args) throws IOException {
        Launcher game = new Launcher(FabricLoader.getInstance().getGameDir());
        Reader in = args.length > 0 ? Files.newBufferedReader(Path.of(args[0])) : new InputStreamReader(System.in, StandardCharsets.UTF_8);
        try (BufferedReader lines = new BufferedReader(in)) {
            String line;
            while (!game.stopped && (line = lines.readLine()) != null) game.run(line);
        }
        if (!game.stopped) game.run("stop");
    }

    /** Runs one console line; a mistake prints an [error] line. */
    public void run(String line) {
        line = line.strip();
        if (line.isEmpty() || line.startsWith("#")) return;
        System.out.println("> " + line);
        String[] a = line.split("\\s+");
        try {
            command(line, a);
        } catch (RuntimeException | IOException e) {
            System.out.println("[error] " + e);
        }
    }

    private void command(String line, String[] a) throws IOException {
        ServerLevel level = server.overworld();
        switch (a[0]) {
            case "op" -> player.setPermissionLevel(4);
            case "deop" -> player.setPermissionLevel(0);
            case "hold" -> {
                Item item = a[1].equals("air") ? null : item(a[1]);
                player.getInventory().setItem(0, item == null ? ItemStack.EMPTY : new ItemStack(item, a.length > 2 ? Integer.parseInt(a[2]) : 1));
            }
            case "inv" -> {
                Inventory inv = player.getInventory();
                for (int i = 0; i < inv.getContainerSize(); i++) {
                    if (!inv.getItem(i).isEmpty()) System.out.println("[inv] " + i + ": " + inv.getItem(i));
                }
            }
            case "drops" -> level.drops.forEach(s -> System.out.println("[drops] " + s));
            case "pickup" -> {
                // The player walks over the drops: an empty main hand takes the first, the rest go to the inventory.
                for (ItemStack s : level.drops) {
                    if (player.getMainHandItem().isEmpty()) player.getInventory().setItem(0, s);
                    else player.addItem(s);
                }
                level.drops.clear();
            }
            case "tp" -> move(new Vec3(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3])));
            case "look" -> {
                Direction d = direction(a[1]);
                for (Player p : List.of(player, clientPlayer)) {
                    p.facing = d;
                    if (d.getAxis() != Direction.Axis.Y) p.horizontalFacing = d;
                }
            }
            case "sneak" -> player.sneaking = clientPlayer.sneaking = a[1].equals("on");
            case "gamemode" -> player.creative = clientPlayer.creative = a[1].equals("creative");
            case "use" -> {
                if (a.length > 1) useOn(pos(a, 1), direction(a[4]));
                else for (Player p : List.of(clientPlayer, player)) p.getMainHandItem().getItem().use(p.level(), p, InteractionHand.MAIN_HAND);
            }
            case "break" -> destroy(pos(a, 1));
            case "tick" -> {
                for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) tick();
            }
            case "time" -> level.setDayTime(Long.parseLong(a[2]));
            case "weather" -> level.setWeather(!a[1].equals("clear"), a[1].equals("thunder"));
            case "block" -> {
                BlockPos pos = pos(a, 1);
                BlockEntity be = level.getBlockEntity(pos);
                System.out.println("[block] " + level.getBlockState(pos) + (be == null ? "" : " " + be.saveCustomOnly(level.registryAccess())));
            }
            case "click" -> {
                if (player.containerMenu == null) throw new IllegalStateException("no menu open");
                player.containerMenu.clicked(Integer.parseInt(a[1]), a.length > 2 && a[2].equals("shift"), player);
                syncMenu();
            }
            case "close" -> closeMenu();
            case "mouse" -> client.mouseClick(Double.parseDouble(a[1]), Double.parseDouble(a[2]));
            case "scroll" -> client.scroll(a[1].equals("up"));
            case "screen" -> {
                client.screenshot(Path.of(a[1]));
                client.screenTexts().forEach(t -> System.out.println("[screen] " + t));
            }
            case "render" -> client.render(player.blockPosition(), 32);
            case "creative" -> {
                for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
                    System.out.println("[creative] " + tab.getDisplayName().getString() + ", icon " + tab.getIconItem());
                    for (ItemStack s : tab.getDisplayItems()) System.out.println("[creative]   " + s.getHoverName().getString() + " (" + s + ")");
                }
            }
            case "save" -> server.save();
            case "leave" -> {
                closeMenu();
                server.leave(player);
                ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new ClientPacketListener(), client);
            }
            case "join" -> server.join(player);
            case "stop" -> {
                server.stop();
                stopped = true;
            }
            default -> {
                if (!line.startsWith("/")) throw new IllegalArgumentException("unknown console line: " + line);
                server.getCommands().performPrefixedCommand(new CommandSourceStack(player), line);
            }
        }
    }

    /** One game tick: the server (with the client level's copy), the open menu's copy, the client. */
    public void tick() {
        server.tick();
        syncMenu();
        client.tick();
    }

    private void syncMenu() {
        if (player.containerMenu == null) return;
        if (!player.containerMenu.stillValid(player)) {
            closeMenu();
        } else if (clientPlayer.containerMenu != null) {
            clientPlayer.containerMenu.copyFrom(player.containerMenu);
        }
    }

    private void closeMenu() {
        if (!player.carried.isEmpty()) player.addItem(player.carried);
        player.carried = ItemStack.EMPTY;
        player.containerMenu = clientPlayer.containerMenu = null;
        client.closeScreen();
    }

    /**
     * Use on a block, client side first, then the server: unless sneaking with something in hand,
     * the block's useItemOn, then on TRY_WITH_EMPTY_HAND its useWithoutItem; if still passed, the
     * item's useOn.
     */
    private void useOn(BlockPos pos, Direction face) {
        for (Player p : List.of(clientPlayer, player)) {
            Level level = p.level();
            ItemStack stack = p.getMainHandItem();
            // The hit is always the centre of the named face, so up on (2,64,3) gives
            // (2.5,65,3.5), where the game uses the point the player's view meets the block.
            BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5), face, pos);
            BlockState state = level.getBlockState(pos);
            InteractionResult result = InteractionResult.PASS;
            // Tests only the main hand for the sneak skip, where the game skips the block's use
            // when sneaking with something in either hand.
            if (!(p.isShiftKeyDown() && !stack.isEmpty())) {
                result = state.useItemOn(stack, level, p, InteractionHand.MAIN_HAND, hit);
                if (result == InteractionResult.TRY_WITH_EMPTY_HAND) result = state.useWithoutItem(level, p, hit);
            }
            if ((result == InteractionResult.PASS || result == InteractionResult.TRY_WITH_EMPTY_HAND) && !stack.isEmpty()) {
                // Does not put back the stack's count in creative mode after useOn, as the game
                // does.
                stack.getItem().useOn(new UseOnContext(level, p, InteractionHand.MAIN_HAND, stack, hit));
            }
            if (stack.isEmpty()) p.getInventory().setItem(0, ItemStack.EMPTY);
        }
    }

    /** Breaks a block as the player: playerWillDestroy, removal, a container's contents, the loot table. */
    private void destroy(BlockPos pos) throws IOException {
        ServerLevel level = server.overworld();
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) return;
        clientPlayer.level().getBlockState(pos).getBlock().playerWillDestroy(clientPlayer.level(), pos, state, clientPlayer);
        state.getBlock().playerWillDestroy(level, pos, state, player);
        BlockEntity be = level.getBlockEntity(pos);
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        Vec3 c = Vec3.atCenterOf(pos);
        if (be instanceof Container container) {
            for (int i = 0; i < container.getContainerSize(); i++) {
                if (!container.getItem(i).isEmpty()) level.dropItem(c.x, c.y, c.z, container.getItem(i));
            }
        }
        // Drops the loot whatever the held tool, where the game gives nothing when the block needs
        // the correct tool and the player lacks it.
        if (!player.isCreative()) {
            ItemStack loot = loot(state, be);
            if (!loot.isEmpty()) level.dropItem(c.x, c.y, c.z, loot);
        }
    }

    /** The item of data/<ns>/loot_table/blocks/<id>.json, with components copied from the block entity. */
    private static ItemStack loot(BlockState state, BlockEntity be) throws IOException {
        Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        String path = "data/" + id.getNamespace() + "/loot_table/blocks/" + id.getPath() + ".json";
        try (InputStream in = Launcher.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return ItemStack.EMPTY;
            // Reads only the first entry of the first pool and ignores counts and conditions,
            // where the game evaluates the whole loot table.
            JsonObject entry = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonArray("pools").get(0).getAsJsonObject().getAsJsonArray("entries").get(0).getAsJsonObject();
            ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(entry.get("name").getAsString())));
            JsonArray functions = entry.getAsJsonArray("functions");
            if (functions != null && be != null) {
                var data = be.collectComponents();
                for (JsonElement f : functions) {
                    for (JsonElement include : f.getAsJsonObject().getAsJsonArray("include")) {
                        var type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(Identifier.parse(include.getAsString()));
                        copy(stack, type, data.get(type));
                    }
                }
            }
            return stack;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> void copy(ItemStack stack, net.minecraft.core.component.DataComponentType<T> type, Object value) {
        if (value != null) stack.set(type, (T) value);
    }

    private void move(Vec3 to) {
        player.position = clientPlayer.position = to;
    }

    private static Item item(String name) {
        Identifier id = Identifier.parse(name.contains(":") ? name : "gridworks:" + name);
        Item item = BuiltInRegistries.ITEM.getValue(id);
        if (item == null) item = BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(name));
        if (item == null) throw new IllegalArgumentException("unknown item " + name);
        return item;
    }

    private static BlockPos pos(String[] a, int i) {
        return new BlockPos(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]));
    }

    private static Direction direction(String name) {
        Direction d = Direction.byName(name);
        if (d == null) throw new IllegalArgumentException("unknown direction " + name);
        return d;
    }
}
