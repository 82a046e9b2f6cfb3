/*
 * Registers the generator and charger menu types in the game's menu registry as static constants;
 * the static initializers do the registration, so calling init is what triggers it.
 */
package net.beltarel.gridworks.registry;

import net.beltarel.gridworks.Gridworks;
import net.beltarel.gridworks.menu.ChargerMenu;
import net.beltarel.gridworks.menu.GeneratorMenu;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;

/** Menu types for the machine screen handlers. */
public final class ModMenus {
    /**
     * Each type builds its menu through that menu class's constructor reference and is gated on
     * the vanilla feature flag set.
     */
    public static final MenuType<GeneratorMenu> GENERATOR =
            Registry.register(BuiltInRegistries.MENU, Gridworks.id("generator"), new MenuType<>(GeneratorMenu::new, FeatureFlags.VANILLA_SET));
    public static final MenuType<ChargerMenu> CHARGER =
            Registry.register(BuiltInRegistries.MENU, Gridworks.id("charger"), new MenuType<>(ChargerMenu::new, FeatureFlags.VANILLA_SET));

    private ModMenus() {}

    public static void init() {
        // registration happens when this class first loads
    }
}
