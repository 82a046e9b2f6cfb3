// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.client;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.mojang.blaze3d.vertex.PoseStack;

import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.Vec3;

/**
 * The client: options, language, sounds, the open screen and the client's copy of the level and
 * player. The GUI is 427 x 240 at GUI scale 3 (a 1281 x 720 image).
 */
public class Minecraft {
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;
    public static final int GUI_SCALE = 3;

    private static Minecraft instance;

    public final Gui gui;
    public final Options options;
    public final Font font = new Font();
    public ClientLevel level;
    public Player player;

    private final LanguageManager languageManager;
    private final SoundManager soundManager = new SoundManager();
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?, ?>> renderers = new HashMap<>();
    private List<String> screenTexts = List.of();
    private double mouseX = -1;
    private double mouseY = -1;

    private Minecraft(Path gameDir) {
        this.gui = new Gui(this);
        this.options = new Options(gameDir);
        this.languageManager = new LanguageManager(options.languageCode);
    }

    /** The running client, or null before the host has started it. */
    public static Minecraft getInstance() {
        return instance;
    }

    /** Host: starts the client on a game directory: reads options.txt and selects its language. */
    public static Minecraft start(Path gameDir) {
        Minecraft mc = new Minecraft(gameDir);
        instance = mc;
        mc.languageManager.reload();
        return mc;
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    /** Reloads the resources, which here means the selected language's translations. */
    public void reloadResourcePacks() {
        languageManager.reload();
    }

    /** Host: one client tick: the open screen, then the sounds. */
    public void tick() {
        Screen screen = gui.screen();
        if (screen != null) screen.tick();
        soundManager.tick();
    }

    /** Host: draws the open screen (over a plain backdrop) and writes it as a PNG; keeps the texts drawn. */
    public void screenshot(Path png) {
        BufferedImage image = new BufferedImage(GUI_WIDTH * GUI_SCALE, GUI_HEIGHT * GUI_SCALE, BufferedImage.TYPE_INT_ARGB);
        List<String> texts = new ArrayList<>();
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(image, GUI_SCALE, texts);
        // The world behind the screen: sky over the flat ground.
        g.fill(0, 0, GUI_WIDTH, GUI_HEIGHT * 3 / 5, 0xFF7BA4D8);
        g.fill(0, GUI_HEIGHT * 3 / 5, GUI_WIDTH, GUI_HEIGHT, 0xFF6E6E6E);
        texts.clear();
        Screen screen = gui.screen();
        if (screen != null) screen.extractRenderState(g, (int) mouseX, (int) mouseY, 0f);
        g.dispose();
        screenTexts = List.copyOf(texts);
        try {
            Path parent = png.toAbsolutePath().getParent();
            if (parent != null) Files.createDirectories(parent);
            ImageIO.write(image, "png", png.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The texts drawn by the last screenshot, in drawing order. */
    public List<String> screenTexts() {
        return screenTexts;
    }

    /** Host: a left click at a GUI position on the open screen. */
    public void mouseClick(double x, double y) {
        mouseX = x;
        mouseY = y;
        Screen screen = gui.screen();
        if (screen != null) screen.mouseClicked(new MouseButtonEvent(x, y, 0), false);
    }

    /** Host: one wheel notch (up or down) at the last mouse position. */
    public void scroll(boolean up) {
        Screen screen = gui.screen();
        if (screen != null) screen.mouseScrolled(mouseX, mouseY, 0, up ? 1 : -1);
    }

    /** Host: the player closes the open screen (Escape). */
    public void closeScreen() {
        Screen screen = gui.screen();
        if (screen != null) screen.onClose();
    }

    /**
     * Host: runs the registered block entity renderers for the client level's block entities within
     * {@code radius} of {@code center} (and their view distance) and prints what they submit.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void render(BlockPos center, double radius) {
        if (level == null) {
            System.out.println("[render] no client level");
            return;
        }
        Vec3 middle = Vec3.atCenterOf(center);
        Vec3 cameraPos = player != null ? player.position.add(0, 1.62, 0) : middle;
        CameraRenderState camera = new CameraRenderState();
        camera.pos = cameraPos;
        camera.initialized = true;
        int shown = 0;
        for (BlockEntity be : level.blockEntities()) {
            if (be.isRemoved()) continue;
            BlockEntityRenderer renderer = renderer(be.getType());
            if (renderer == null) continue;
            Vec3 at = Vec3.atCenterOf(be.getBlockPos());
            if (at.distanceTo(middle) > radius || at.distanceTo(cameraPos) > renderer.getViewDistance()) continue;
            BlockEntityRenderState state = renderer.createRenderState();
            renderer.extractRenderState(be, state, 0f, cameraPos, null);
            SubmitNodeCollector collector = new SubmitNodeCollector();
            renderer.submit(state, new PoseStack(), collector, camera);
            String prefix = "[render] " + BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(be.getType()) + " at "
                    + be.getBlockPos().toShortString() + ": ";
            List<String> submitted = collector.submitted();
            if (submitted.isEmpty()) System.out.println(prefix + "nothing");
            for (String line : submitted) System.out.println(prefix + line);
            shown++;
        }
        if (shown == 0) System.out.println("[render] nothing to render near " + center.toShortString());
    }

    private BlockEntityRenderer<?, ?> renderer(BlockEntityType<?> type) {
        BlockEntityRenderer<?, ?> renderer = renderers.get(type);
        if (renderer == null) {
            BlockEntityRendererProvider<?, ?> provider = BlockEntityRendererRegistry.providers().get(type);
            if (provider == null) return null;
            renderer = provider.create(new BlockEntityRendererProvider.Context());
            renderers.put(type, renderer);
        }
        return renderer;
    }
}
