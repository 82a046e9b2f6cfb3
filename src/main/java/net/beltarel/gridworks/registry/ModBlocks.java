/*
 * Registers every block of the mod through block(). Static fields and static blocks run in source
 * order, so the registry receives the cables first, then each block in the order declared here.
 * ModItems later walks the block registry in that order to create block items, so moving a
 * declaration changes the order of items too. Most blocks are built with props() plus extra
 * settings such as noOcclusion, light level or tool requirements. The converters go through
 * converter(), which picks their strength.
 */
package net.beltarel.gridworks.registry;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Function;

import net.beltarel.gridworks.Gridworks;
import net.beltarel.gridworks.block.BatteryBlock;
import net.beltarel.gridworks.block.BreakerBlock;
import net.beltarel.gridworks.block.CableBlock;
import net.beltarel.gridworks.block.ChargerBlock;
import net.beltarel.gridworks.block.ConnectorBlock;
import net.beltarel.gridworks.block.ConverterBlock;
import net.beltarel.gridworks.block.ConverterKind;
import net.beltarel.gridworks.block.CrossarmBlock;
import net.beltarel.gridworks.block.GeneratorBlock;
import net.beltarel.gridworks.block.LampBlock;
import net.beltarel.gridworks.block.LifepoBlock;
import net.beltarel.gridworks.block.LifepoKind;
import net.beltarel.gridworks.block.MeterBlock;
import net.beltarel.gridworks.block.PoleBlock;
import net.beltarel.gridworks.block.PowerCouplingBlock;
import net.beltarel.gridworks.block.SolarPanelBlock;
import net.beltarel.gridworks.block.WallPassthroughBlock;
import net.beltarel.gridworks.grid.ConductorType;
import net.beltarel.gridworks.grid.VoltageClass;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

public final class ModBlocks {
    /** Cable blocks for every conductor type that is not an overhead line. */
    public static final Map<ConductorType, CableBlock> CABLES =
            new EnumMap<>(ConductorType.class);

    static {
        // Registers one CableBlock per conductor type, using the type's own id as the registry
        // name.
        for (ConductorType t : ConductorType.values()) {
            // Line conductor types get no block here. ModItems registers a wire coil item for
            // exactly those types instead, so the two loops split ConductorType between them.
            if (!t.isLine()) {
                CABLES.put(
                        t,
                        (CableBlock) block(
                                t.id(),
                                p -> new CableBlock(t, p),
                                props(MapColor.COLOR_BLACK, 0.4F, SoundType.WOOL).noOcclusion()));
            }
        }
    }

    /**
     * Needs the correct tool to drop, unlike most blocks here.
     */
    public static final WallPassthroughBlock WALL_PASSTHROUGH =
            (WallPassthroughBlock) block(
                    "wall_passthrough",
                    WallPassthroughBlock::new,
                    props(MapColor.STONE, 3.0F, SoundType.STONE).requiresCorrectToolForDrops());

    /** Low-voltage insulator. */
    public static final ConnectorBlock LV_INSULATOR =
            (ConnectorBlock) block(
                    "lv_insulator",
                    p -> new ConnectorBlock(VoltageClass.AC_230V, ConductorType.LV_LINE, 4, 7, p),
                    props(MapColor.SNOW, 1.0F, SoundType.STONE).noOcclusion());

    /** Medium-voltage insulator. */
    public static final ConnectorBlock MV_INSULATOR =
            (ConnectorBlock) block(
                    "mv_insulator",
                    p -> new ConnectorBlock(VoltageClass.MV_10KV, ConductorType.MV_LINE, 6, 10, p),
                    props(MapColor.COLOR_BROWN, 1.5F, SoundType.STONE).noOcclusion());

    /** High-voltage insulator. */
    public static final ConnectorBlock HV_INSULATOR =
            (ConnectorBlock) block(
                    "hv_insulator",
                    p -> new ConnectorBlock(VoltageClass.HV_110KV, ConductorType.HV_LINE, 6, 15, p),
                    props(MapColor.COLOR_LIGHT_GRAY, 2.0F, SoundType.GLASS).noOcclusion());

    /**
     * Registered with plain properties and noOcclusion.
     */
    public static final BreakerBlock BREAKER =
            (BreakerBlock) block(
                    "breaker",
                    BreakerBlock::new,
                    props(MapColor.COLOR_GRAY, 1.5F, SoundType.METAL).noOcclusion());

    /**
     * It has no noOcclusion call, so it is treated as a full occluding cube, unlike its
     * neighbours.
     */
    public static final PowerCouplingBlock POWER_COUPLING =
            (PowerCouplingBlock) block(
                    "power_coupling",
                    PowerCouplingBlock::new,
                    props(MapColor.COLOR_GRAY, 2.5F, SoundType.METAL));

    /**
     * The block entity type METER in ModBlockEntities is bound to this block.
     */
    public static final MeterBlock ELECTRICITY_METER =
            (MeterBlock) block(
                    "electricity_meter",
                    MeterBlock::new,
                    props(MapColor.COLOR_GRAY, 1.5F, SoundType.METAL).noOcclusion());

    /**
     * Registered with plain properties and noOcclusion.
     */
    public static final SolarPanelBlock SOLAR_PANEL =
            (SolarPanelBlock) block(
                    "solar_panel",
                    SolarPanelBlock::new,
                    props(MapColor.COLOR_BLUE, 1.5F, SoundType.GLASS).noOcclusion());

    /**
     * Backs the BATTERY block-entity type.
     */
    public static final BatteryBlock BATTERY =
            (BatteryBlock) block(
                    "battery",
                    BatteryBlock::new,
                    props(MapColor.COLOR_GRAY, 2.0F, SoundType.METAL).noOcclusion());

    /** One block per {@link LifepoKind}, each with its own id. */
    public static final Map<LifepoKind, LifepoBlock> LIFEPO4 =
            new EnumMap<>(LifepoKind.class);

    static {
        // Registers one block per enum constant, using the constant's id field as the registry
        // name. All of them are grouped under the single LIFEPO4 block-entity type.
        for (LifepoKind k : LifepoKind.values()) {
            LIFEPO4.put(
                    k,
                    (LifepoBlock) block(
                            k.id,
                            p -> new LifepoBlock(k, p),
                            props(MapColor.COLOR_BLACK, 1.5F, SoundType.METAL).noOcclusion()));
        }
    }

    /**
     * Backs the CHARGER block-entity type.
     */
    public static final ChargerBlock CHARGER =
            (ChargerBlock) block(
                    "charger",
                    ChargerBlock::new,
                    props(MapColor.COLOR_GRAY, 1.5F, SoundType.METAL).noOcclusion());

    /**
     * Emits light level 4 while LIT is true. getValue throws if GeneratorBlock's state has no LIT
     * property, so that property must stay in its state definition.
     */
    public static final GeneratorBlock GENERATOR =
            (GeneratorBlock) block(
                    "generator",
                    GeneratorBlock::new,
                    props(MapColor.COLOR_YELLOW, 3.0F, SoundType.METAL)
                            .lightLevel(s -> s.getValue(GeneratorBlock.LIT) ? 4 : 0));

    /**
     * The substation variant gets strength 6.0 and the other three get 3.0, as chosen in
     * converter().
     */
    public static final ConverterBlock SUBSTATION_TRANSFORMER =
            converter("substation_transformer", ConverterKind.SUBSTATION);
    public static final ConverterBlock DISTRIBUTION_TRANSFORMER =
            converter("distribution_transformer", ConverterKind.DISTRIBUTION);
    public static final ConverterBlock POWER_SUPPLY =
            converter("power_supply", ConverterKind.POWER_SUPPLY);
    public static final ConverterBlock INVERTER = converter("inverter", ConverterKind.INVERTER);

    /**
     * The light function reads LampBlock.LIT: 15 when lit, 0 otherwise.
     */
    public static final LampBlock STREET_LAMP =
            (LampBlock) block(
                    "street_lamp",
                    p -> new LampBlock(VoltageClass.AC_230V, 70.0, 8.0, 6.0, p),
                    props(MapColor.COLOR_GRAY, 1.0F, SoundType.LANTERN)
                            .noOcclusion()
                            .lightLevel(s -> s.getValue(LampBlock.LIT) ? 15 : 0));
    /**
     * Same LampBlock class on DC_12V, glowing at 14 when lit.
     */
    public static final LampBlock LED_LAMP =
            (LampBlock) block(
                    "led_lamp",
                    p -> new LampBlock(VoltageClass.DC_12V, 10.0, 10.0, 2.0, p),
                    props(MapColor.SNOW, 0.5F, SoundType.GLASS)
                            .noOcclusion()
                            .lightLevel(s -> s.getValue(LampBlock.LIT) ? 14 : 0));
    /**
     * Uses LampBlock too, so it lights to 7 when LIT is set.
     */
    public static final LampBlock ELECTRIC_HEATER =
            (LampBlock) block(
                    "electric_heater",
                    p -> new LampBlock(VoltageClass.AC_230V, 2000.0, 14.0, 12.0, p),
                    props(MapColor.COLOR_LIGHT_GRAY, 2.0F, SoundType.METAL)
                            .noOcclusion()
                            .lightLevel(s -> s.getValue(LampBlock.LIT) ? 7 : 0));

    /**
     * Passes 6.0 to PoleBlock. The concrete pole below passes 8.0.
     */
    public static final PoleBlock WOODEN_POLE =
            (PoleBlock) block(
                    "wooden_pole",
                    p -> new PoleBlock(6.0, p),
                    props(MapColor.WOOD, 2.0F, SoundType.WOOD).noOcclusion());
    public static final PoleBlock CONCRETE_POLE =
            (PoleBlock) block(
                    "concrete_pole",
                    p -> new PoleBlock(8.0, p),
                    props(MapColor.STONE, 3.0F, SoundType.STONE).noOcclusion());
    /**
     * The lattice pylon's arm further down reuses this same CrossarmBlock class with metal
     * properties.
     */
    public static final CrossarmBlock CROSSARM =
            (CrossarmBlock) block(
                    "crossarm",
                    CrossarmBlock::new,
                    props(MapColor.WOOD, 2.0F, SoundType.WOOD).noOcclusion());
    /** Lattice pylon, a plain structural block. */
    public static final Block PYLON =
            block(
                    "pylon_lattice",
                    Block::new,
                    props(MapColor.METAL, 4.0F, SoundType.METAL).noOcclusion());
    /** Crossarm for the lattice pylon. */
    public static final CrossarmBlock PYLON_ARM =
            (CrossarmBlock) block(
                    "pylon_arm",
                    CrossarmBlock::new,
                    props(MapColor.METAL, 4.0F, SoundType.METAL).noOcclusion());

    /**
     * Holds only the static registrations and is never instantiated.
     */
    private ModBlocks() {}

    /**
     * Empty on purpose: calling it forces class loading, which runs every registration above in
     * order.
     */
    public static void init() {}

    /**
     * The base builder shared by every block. Callers chain extras such as noOcclusion or
     * lightLevel onto the returned properties.
     */
    private static BlockBehaviour.Properties props(MapColor color, float strength, SoundType sound) {
        return BlockBehaviour.Properties.of().mapColor(color).strength(strength).sound(sound);
    }

    private static ConverterBlock converter(String name, ConverterKind kind) {
        // For example, SUBSTATION gives 6.0F, while DISTRIBUTION, POWER_SUPPLY and INVERTER give
        // 3.0F.
        float strength = kind == ConverterKind.SUBSTATION ? 6.0F : 3.0F;
        return (ConverterBlock) block(
                name,
                p -> new ConverterBlock(kind, p),
                props(MapColor.COLOR_GRAY, strength, SoundType.METAL)
                        .noOcclusion()
                        .requiresCorrectToolForDrops());
    }

    /** Registers a block, handing the factory properties that already carry the block's key. */
    static Block block(
            String name,
            Function<BlockBehaviour.Properties, Block> factory,
            BlockBehaviour.Properties properties) {
        // The same key is used for setId and for register, so the id stored in the properties
        // matches the registry entry.
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Gridworks.id(name));
        // register returns the block it was given, which callers cast back to its concrete class.
        return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(properties.setId(key)));
    }
}
