/*
 * Declares the mod's items under the "ultimatemusket" namespace through one deferred register:
 * sixteen in all, nine plain items and seven instances of the nested subclass. Each field holds a
 * handle whose supplier runs only when the register fires on the event bus. So register must be
 * called with the mod bus during setup, before any handle is read.
 */
package net.daldefen.ultimatemusket.registry;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {

  /**
   * Shared by every entry below; entries reach the game registry only after register attaches this
   * to a bus.
   */
  private static final DeferredRegister<Item> ITEMS =
      DeferredRegister.create(ForgeRegistries.ITEMS, "ultimatemusket");

  public static final RegistryObject<Item> ROCKET_LAUNCHER_UPGRADE =
      ITEMS.register("rocket_launcher_upgrade", () -> new Item(new Item.Properties()));

  public static final RegistryObject<Item> INCENDIARY_MUNITIONS_UPGRADE =
      ITEMS.register("incendiary_munitions_upgrade", () -> new Item(new Item.Properties()));

  public static final RegistryObject<Item> SOCKET_BAYONET_UPGRADE =
      ITEMS.register("socket_bayonet_upgrade", () -> new Item(new Item.Properties()));

  public static final RegistryObject<Item> VOID_REACH_UPGRADE =
      ITEMS.register("void_reach_upgrade", () -> new Item(new Item.Properties()));

  public static final RegistryObject<Item> WALL_GUN_UPGRADE =
      ITEMS.register("wall_gun_upgrade", () -> new Item(new Item.Properties()));

  public static final RegistryObject<Item> GRENADE_LAUNCHER_UPGRADE =
      ITEMS.register("grenade_launcher_upgrade", () -> new Item(new Item.Properties()));

  public static final RegistryObject<Item> STOCK_MOUNTED_POUCH_UPGRADE =
      ITEMS.register("stock_mounted_pouch_upgrade", () -> new Item(new Item.Properties()));

  public static final RegistryObject<Item> ARCANE_CONDUIT_UPGRADE =
      ITEMS.register("arcane_conduit_upgrade", () -> new Item(new Item.Properties()));

  /**
   * Built from the nested subclass rather than plain Item, so this entry gets its overridden hook.
   * The same holds for the later entries, except the superpositional receiver.
   */
  public static final RegistryObject<Item> MOBILE_DISPENSER_UPGRADE =
      ITEMS.register("mobile_dispenser_upgrade", () -> new FoilUpgradeItem(new Item.Properties()));

  public static final RegistryObject<Item> SUPERPOSITIONAL_RECEIVER_UPGRADE =
      ITEMS.register("superpositional_receiver_upgrade", () -> new Item(new Item.Properties()));

  public static final RegistryObject<Item> GUNSHIELD_UPGRADE =
      ITEMS.register("gunshield_upgrade", () -> new FoilUpgradeItem(new Item.Properties()));

  public static final RegistryObject<Item> FLAMETHROWER_NOZZLE_UPGRADE =
      ITEMS.register("flamethrower_nozzle_upgrade", () -> new FoilUpgradeItem(new Item.Properties()));

  public static final RegistryObject<Item> FLARE_LAUNCHER_UPGRADE =
      ITEMS.register("flare_launcher_upgrade", () -> new FoilUpgradeItem(new Item.Properties()));

  public static final RegistryObject<Item> RESONANCE_CHAMBER_UPGRADE =
      ITEMS.register("resonance_chamber_upgrade", () -> new FoilUpgradeItem(new Item.Properties()));

  public static final RegistryObject<Item> AUTOLOADER_UPGRADE =
      ITEMS.register("autoloader_upgrade", () -> new FoilUpgradeItem(new Item.Properties()));

  public static final RegistryObject<Item> RANGEFINDER_UPGRADE =
      ITEMS.register("rangefinder_upgrade", () -> new FoilUpgradeItem(new Item.Properties()));

  /**
   * Adds only one override. Its private constructor means only ModItems can create instances, and
   * it does so through the suppliers above.
   */
  private static class FoilUpgradeItem extends Item {

    private FoilUpgradeItem(Item.Properties properties) {
      super(properties);
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
      return true;
    }
  }

  /**
   * Attaches the shared register to the given bus; without this call none of the handles above
   * ever resolve.
   */
  public static void register(IEventBus bus) {
    ITEMS.register(bus);
  }
}
