/*
 * Registers the mod's sound events: two amethyst impact sounds built with m_262824_ from the id
 * alone, and four shooting sounds built by registerRocketShoot with m_262856_ and a shared 48.0F
 * value. The three numbered rocket sounds are also gathered into an array, so callers can pick one
 * by index.
 */
package net.daldefen.ultimatemusket.registry;

import net.daldefen.ultimatemusket.UltimateMusket;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModSounds {

  /**
   * Passed to every sound made by registerRocketShoot, including AMETHYST_SHOOT, but not to the
   * two amethyst impact sounds.
   */
  private static final float ROCKET_SHOOT_RANGE = 48.0F;

  private static final DeferredRegister<SoundEvent> SOUND_EVENTS =
      DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "ultimatemusket");

  public static final RegistryObject<SoundEvent> AMETHYST_HIT =
      SOUND_EVENTS.register("amethyst_hit", () -> SoundEvent.m_262824_(UltimateMusket.id("amethyst_hit")));

  public static final RegistryObject<SoundEvent> AMETHYST_SHATTER =
      SOUND_EVENTS.register("amethyst_shatter", () -> SoundEvent.m_262824_(UltimateMusket.id("amethyst_shatter")));

  public static final RegistryObject<SoundEvent> AMETHYST_SHOOT = registerRocketShoot("amethyst_shoot");

  public static final RegistryObject<SoundEvent> ROCKET_SHOOT_1 = registerRocketShoot("rocket_shoot_1");

  public static final RegistryObject<SoundEvent> ROCKET_SHOOT_2 = registerRocketShoot("rocket_shoot_2");

  public static final RegistryObject<SoundEvent> ROCKET_SHOOT_3 = registerRocketShoot("rocket_shoot_3");

  /**
   * Must stay below the three fields it lists, because static fields initialize in textual order
   * and moving it up would fill the array with nulls. The amethyst shoot sound is not included.
   */
  public static final RegistryObject<SoundEvent>[] ROCKET_SHOOT_SOUNDS =
      new RegistryObject[] {
        ROCKET_SHOOT_1, ROCKET_SHOOT_2, ROCKET_SHOOT_3
      };

  public static void register(IEventBus bus) {
    SOUND_EVENTS.register(bus);
  }

  /**
   * Uses name both as the register key and, through UltimateMusket.id, as the sound's id, so the
   * two always stay paired.
   */
  private static RegistryObject<SoundEvent> registerRocketShoot(String name) {
    return SOUND_EVENTS.register(name, () -> SoundEvent.m_262856_(UltimateMusket.id(name), ROCKET_SHOOT_RANGE));
  }
}
