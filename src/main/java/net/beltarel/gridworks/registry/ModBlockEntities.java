/*
 * Registers the mod's block-entity types, each bound to the blocks from ModBlocks that may host
 * it. Every type is a static field registered when this class initialises, and reading the
 * ModBlocks fields triggers that class's own registrations first. The empty init() exists so that
 * calling it forces this class to load, which must happen during mod initialisation while the
 * block-entity registry still accepts entries.
 */
package net.beltarel.gridworks.registry;

import net.beltarel.gridworks.Gridworks;
import net.beltarel.gridworks.block.entity.BatteryBlockEntity;
import net.beltarel.gridworks.block.entity.ChargerBlockEntity;
import net.beltarel.gridworks.block.entity.ConnectorBlockEntity;
import net.beltarel.gridworks.block.entity.ConverterBlockEntity;
import net.beltarel.gridworks.block.entity.GeneratorBlockEntity;
import net.beltarel.gridworks.block.entity.LifepoBlockEntity;
import net.beltarel.gridworks.block.entity.MeterBlockEntity;
import net.beltarel.gridworks.block.entity.WallPassthroughBlockEntity;
import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class ModBlockEntities {
    /**
     * One connector type serves all three insulator blocks. A block entity of this type is only
     * valid on the blocks listed here.
     */
    public static final BlockEntityType<ConnectorBlockEntity> CONNECTOR =
            Registry.register(
                    BuiltInRegistries.BLOCK_ENTITY_TYPE,
                    Gridworks.id("connector"),
                    FabricBlockEntityTypeBuilder.create(
                                    ConnectorBlockEntity::new,
                                    ModBlocks.LV_INSULATOR,
                                    ModBlocks.MV_INSULATOR,
                                    ModBlocks.HV_INSULATOR)
                            .build());

    /**
     * Bound only to the wall passthrough block.
     */
    public static final BlockEntityType<WallPassthroughBlockEntity> WALL_PASSTHROUGH =
            Registry.register(
                    BuiltInRegistries.BLOCK_ENTITY_TYPE,
                    Gridworks.id("wall_passthrough"),
                    FabricBlockEntityTypeBuilder.create(
                                    WallPassthroughBlockEntity::new, ModBlocks.WALL_PASSTHROUGH)
                            .build());

    private ModBlockEntities() {}

    /**
     * Bound only to ModBlocks.BATTERY. The LiFePO4 blocks have their own type further down.
     */
    public static final BlockEntityType<BatteryBlockEntity> BATTERY =
            Registry.register(
                    BuiltInRegistries.BLOCK_ENTITY_TYPE,
                    Gridworks.id("battery"),
                    FabricBlockEntityTypeBuilder.create(BatteryBlockEntity::new, ModBlocks.BATTERY)
                            .build());

    /**
     * Bound only to the generator block.
     */
    public static final BlockEntityType<GeneratorBlockEntity> GENERATOR =
            Registry.register(
                    BuiltInRegistries.BLOCK_ENTITY_TYPE,
                    Gridworks.id("generator"),
                    FabricBlockEntityTypeBuilder.create(
                                    GeneratorBlockEntity::new, ModBlocks.GENERATOR)
                            .build());

    /**
     * The four converter blocks share one type, so their differences must come from the block
     * rather than from the block-entity type.
     */
    public static final BlockEntityType<ConverterBlockEntity> CONVERTER =
            Registry.register(
                    BuiltInRegistries.BLOCK_ENTITY_TYPE,
                    Gridworks.id("converter"),
                    FabricBlockEntityTypeBuilder.create(
                                    ConverterBlockEntity::new,
                                    ModBlocks.SUBSTATION_TRANSFORMER,
                                    ModBlocks.DISTRIBUTION_TRANSFORMER,
                                    ModBlocks.POWER_SUPPLY,
                                    ModBlocks.INVERTER)
                            .build());

    /**
     * The registry id "electricity_meter" matches the block's own registry name.
     */
    public static final BlockEntityType<MeterBlockEntity> METER =
            Registry.register(
                    BuiltInRegistries.BLOCK_ENTITY_TYPE,
                    Gridworks.id("electricity_meter"),
                    FabricBlockEntityTypeBuilder.create(
                                    MeterBlockEntity::new, ModBlocks.ELECTRICITY_METER)
                            .build());

    /** Single type covering every LiFePO4 block. */
    public static final BlockEntityType<LifepoBlockEntity> LIFEPO4 =
            Registry.register(
                    BuiltInRegistries.BLOCK_ENTITY_TYPE,
                    Gridworks.id("lifepo4"),
                    FabricBlockEntityTypeBuilder.create(
                                    LifepoBlockEntity::new,
                                    ModBlocks.LIFEPO4.values().toArray(new Block[0]))
                            .build());

    /**
     * Bound only to the charger block.
     */
    public static final BlockEntityType<ChargerBlockEntity> CHARGER =
            Registry.register(
                    BuiltInRegistries.BLOCK_ENTITY_TYPE,
                    Gridworks.id("charger"),
                    FabricBlockEntityTypeBuilder.create(ChargerBlockEntity::new, ModBlocks.CHARGER)
                            .build());

    /**
     * Empty on purpose: calling it triggers the static registrations above.
     */
    public static void init() {}
}
