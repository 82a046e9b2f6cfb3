/*
 * Serves as the mod's entry point, wiring everything up once at start-up. It loads the config,
 * runs each registry's init and registers the grid command, then exposes each LiFePO4 pack item
 * through the chargeable item lookup. It registers the wire-sync and multimeter payload types and
 * answers multimeter requests from clients. It also ties GridManager to server start, stop, save
 * and end of tick, and sends the full wire sync to each player who joins.
 */
package net.beltarel.gridworks;

import net.beltarel.gridworks.api.GridworksApi;
import net.beltarel.gridworks.block.LifepoBlock;
import net.beltarel.gridworks.command.GridCommand;
import net.beltarel.gridworks.config.GridworksConfig;
import net.beltarel.gridworks.grid.GridManager;
import net.beltarel.gridworks.item.LifepoItem;
import net.beltarel.gridworks.item.MultimeterItem;
import net.beltarel.gridworks.network.MultimeterPayloads;
import net.beltarel.gridworks.network.WireSyncPayload;
import net.beltarel.gridworks.registry.ModBlockEntities;
import net.beltarel.gridworks.registry.ModBlocks;
import net.beltarel.gridworks.registry.ModComponents;
import net.beltarel.gridworks.registry.ModItems;
import net.beltarel.gridworks.registry.ModMenus;
import net.beltarel.gridworks.registry.ModSounds;
import net.beltarel.gridworks.registry.ModTab;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Gridworks implements ModInitializer {
    public static final String MOD_ID = "gridworks";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Builds an identifier in this mod's namespace, so id("chargeable") gives
     * gridworks:chargeable.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    @Override
    public void onInitialize() {
        GridworksConfig.load();
        ModSounds.init();
        ModComponents.init();
        ModBlocks.init();
        GridCommand.register();
        ModItems.init();
        ModBlockEntities.init();
        ModMenus.init();
        ModTab.init();

        // Expose each LiFePO4 pack item as a chargeable.
        for (LifepoBlock block : ModBlocks.LIFEPO4.values()) {
            if (block.asItem() instanceof LifepoItem pack) {
                // The lookup context is Void, so ctx is ignored and the stack alone decides what
                // pack.chargeable returns.
                GridworksApi.CHARGEABLE.registerForItems((stack, ctx) -> pack.chargeable(stack), pack);
            }
        }

        // Payloads.
        PayloadTypeRegistry.clientboundPlay().register(WireSyncPayload.TYPE, WireSyncPayload.CODEC);
        // Payload types are registered here, before any send or receive, in the direction each one
        // travels.
        PayloadTypeRegistry.clientboundPlay().register(MultimeterPayloads.Reading.TYPE,
                MultimeterPayloads.Reading.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(MultimeterPayloads.Request.TYPE,
                MultimeterPayloads.Request.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(MultimeterPayloads.Request.TYPE, (payload, context) -> {
            ServerPlayer player = context.player();
            // The request only gets an answer if the block is within 24 blocks (576 squared), the
            // level is a ServerLevel and the position is loaded. Otherwise the request is dropped
            // without a reply.
            if (player.blockPosition().distSqr(payload.pos()) < 24 * 24
                    && player.level() instanceof ServerLevel level && level.isLoaded(payload.pos())) {
                ServerPlayNetworking.send(player, MultimeterItem.measure(level, payload.pos(), payload.face()));
            }
        });

        // Server lifecycle → grid manager.
        ServerLifecycleEvents.SERVER_STARTED.register(GridManager::start);
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> GridManager.stop());
        // GridManager.get() may return null. Save and tick are skipped in that case.
        ServerLifecycleEvents.AFTER_SAVE.register((server, flush, force) -> {
            GridManager m = GridManager.get();
            if (m != null) m.save();
        });
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            GridManager m = GridManager.get();
            if (m != null) m.tick();
        });
        // Each joining player gets the whole wire state through WireSyncPayload.sendAll.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
                WireSyncPayload.sendAll(handler.getPlayer()));

        LOGGER.info("Gridworks: the grid is live.");
    }
}
