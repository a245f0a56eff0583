/*
 * Registers one recipe serializer, "rocket_musket_smithing", made by
 * RocketMusketSmithingRecipe.Serializer's no-argument constructor, and exposes register to attach
 * it to a mod event bus.
 */
package net.daldefen.ultimatemusket.registry;

import net.daldefen.ultimatemusket.recipe.RocketMusketSmithingRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModRecipeSerializers {

  private static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
      DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "ultimatemusket");

  public static final RegistryObject<RecipeSerializer<?>> ROCKET_MUSKET_SMITHING =
      RECIPE_SERIALIZERS.register("rocket_musket_smithing", RocketMusketSmithingRecipe.Serializer::new);

  /**
   * Must be called with the mod bus during setup, otherwise ROCKET_MUSKET_SMITHING stays
   * unresolved.
   */
  public static void register(IEventBus bus) {
    RECIPE_SERIALIZERS.register(bus);
  }
}
