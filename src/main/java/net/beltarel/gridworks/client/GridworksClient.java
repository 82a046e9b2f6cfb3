/*
 * Client entry point that wires up the client side once at start-up. It runs the one-time language
 * check. It routes wire-sync payloads to ClientWires and multimeter readings to MultimeterScreen,
 * and clears the wire cache on disconnect. It registers the three block-entity renderers and the
 * two menu screens. It also fills the ClientHooks fields with client-only callbacks: one opens the
 * multimeter screen, one starts the generator's running loop, and one starts the converter hum.
 * Code that holds those hooks can then trigger them without referring to client classes.
 */
package net.beltarel.gridworks.client;

import net.beltarel.gridworks.block.ConverterBlock;
import net.beltarel.gridworks.block.GeneratorBlock;
import net.beltarel.gridworks.network.MultimeterPayloads;
import net.beltarel.gridworks.network.WireSyncPayload;
import net.beltarel.gridworks.registry.ModBlockEntities;
import net.beltarel.gridworks.registry.ModMenus;
import net.beltarel.gridworks.registry.ModSounds;
import net.beltarel.gridworks.util.ClientHooks;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.world.level.block.Block;

public class GridworksClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        AutoLanguage.apply(); // first launch: switch to German if the system language is German
        ClientPlayNetworking.registerGlobalReceiver(WireSyncPayload.TYPE,
            (payload, context) -> ClientWires.handle(payload));
        ClientPlayNetworking.registerGlobalReceiver(MultimeterPayloads.Reading.TYPE,
            (payload, context) -> MultimeterScreen.receive(payload));
        ClientHooks.openMultimeter = (pos, face) ->
            Minecraft.getInstance().gui.setScreen(new MultimeterScreen(pos, face));
        // Clearing on disconnect keeps wires from the previous connection from being drawn after
        // joining a new world or server.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> ClientWires.clear());
        BlockEntityRendererRegistry.register(ModBlockEntities.CONNECTOR, ConnectorRenderer::new);
        BlockEntityRendererRegistry.register(ModBlockEntities.METER, MeterRenderer::new);
        BlockEntityRendererRegistry.register(ModBlockEntities.WALL_PASSTHROUGH, WallPassthroughRenderer::new);
        MenuScreens.register(ModMenus.GENERATOR, GeneratorScreen::new);
        MenuScreens.register(ModMenus.CHARGER, ChargerScreen::new);
        // The keep-playing condition rereads the block state each time it is evaluated. It becomes
        // false once the block is no longer a generator or is no longer LIT. The second callback
        // sets gen.soundPlaying back to false.
        ClientHooks.generatorSound = gen ->
            Minecraft.getInstance().getSoundManager().play(new LoopSound(ModSounds.GENERATOR_RUNNING, gen, 0.9f,
                () -> gen.getBlockState().getBlock() instanceof GeneratorBlock
                    && gen.getBlockState().getValue(GeneratorBlock.LIT),
                () -> gen.soundPlaying = false));
        ClientHooks.transformerHum = conv -> {
            Block block = conv.getBlockState().getBlock();
            // Volume depends on the converter kind: 1.0 for a substation, 0.6 for distribution and
            // 0.25 for any other kind. A block that is not a ConverterBlock gets 0.4.
            float volume = block instanceof ConverterBlock cb
                ? switch (cb.kind()) {
                    case SUBSTATION -> 1.0f;
                    case DISTRIBUTION -> 0.6f;
                    default -> 0.25f;
                }
                : 0.4f;
            // As with the generator, the condition tracks the ACTIVE property, and the second
            // callback resets conv.humming to false.
            Minecraft.getInstance().getSoundManager().play(new LoopSound(ModSounds.TRANSFORMER_HUM, conv, volume,
                () -> conv.getBlockState().getBlock() instanceof ConverterBlock
                    && conv.getBlockState().getValue(ConverterBlock.ACTIVE),
                () -> conv.humming = false));
        };
    }
}
