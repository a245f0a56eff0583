/*
 * Entry point of the mod, built once by the loader. Its constructor runs the setup in order: it
 * first moves the legacy config into place, then registers the common config, then puts the item,
 * sound, recipe and signal registries on the mod event bus. It then registers the flame book
 * ingredient serializer and the network channel, and puts one instance of each gameplay event
 * handler on the Forge bus. Client-side wiring happens only on a physical client. The static id
 * helper namespaces every resource path the mod uses.
 */
package net.daldefen.ultimatemusket;

import net.daldefen.ultimatemusket.client.ClientSetup;
import net.daldefen.ultimatemusket.compat.LegacyMigration;
import net.daldefen.ultimatemusket.event.AmethystResonance;
import net.daldefen.ultimatemusket.event.Autoloader;
import net.daldefen.ultimatemusket.event.RangedWeaponSupport;
import net.daldefen.ultimatemusket.event.RangefinderUpgrade;
import net.daldefen.ultimatemusket.event.RocketMusketEvents;
import net.daldefen.ultimatemusket.event.RottenFleshTaunt;
import net.daldefen.ultimatemusket.event.SignalAbilities;
import net.daldefen.ultimatemusket.network.ModMessages;
import net.daldefen.ultimatemusket.recipe.FlameBookIngredient;
import net.daldefen.ultimatemusket.registry.ModItems;
import net.daldefen.ultimatemusket.registry.ModRecipeSerializers;
import net.daldefen.ultimatemusket.registry.ModSounds;
import net.daldefen.ultimatemusket.registry.SignalRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

@Mod("ultimatemusket")
public class UltimateMusket {
    /**
     * Puts a path under the mod's namespace, so id("flame_book") names the ingredient serializer
     * registered below.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("ultimatemusket", path);
    }

    public UltimateMusket() {
        // Registries get the mod bus because they must exist before the game's registry freeze.
        // The gameplay handlers below go on the global Forge bus instead.
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        // The legacy file is copied first, so the config registered below loads it.
        LegacyMigration.copyLegacyConfig();
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, UltimateMusketConfig.SPEC);
        ModItems.register(bus);
        ModSounds.register(bus);
        ModRecipeSerializers.register(bus);
        SignalRegistry.register(bus);
        // Custom ingredient types are looked up by this id when recipe JSON is read, so it must be
        // registered before any datapack loads.
        CraftingHelper.register(id("flame_book"), FlameBookIngredient.SERIALIZER);
        // Packets must be registered on both sides in the same order, so this runs unconditionally
        // rather than inside the client branch.
        ModMessages.register();
        // One instance each: a handler registered twice would add its bonuses twice.
        MinecraftForge.EVENT_BUS.register(new RocketMusketEvents());
        MinecraftForge.EVENT_BUS.register(new Autoloader());
        MinecraftForge.EVENT_BUS.register(new AmethystResonance());
        MinecraftForge.EVENT_BUS.register(new RangedWeaponSupport());
        MinecraftForge.EVENT_BUS.register(new RangefinderUpgrade());
        MinecraftForge.EVENT_BUS.register(new RottenFleshTaunt());
        MinecraftForge.EVENT_BUS.register(new SignalAbilities());
        MinecraftForge.EVENT_BUS.register(new LegacyMigration());
        // ClientSetup loads client-only classes, so a dedicated server never touches it.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            ClientSetup.register(bus);
        }
    }
}
