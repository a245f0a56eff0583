// Plain stand-in for the host gun mod, written from this project's callers.
package ewewukek.musketmod;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

public class Items {
    public static final Item MUSKET = register("musket", new MusketItem(new Item.Properties().m_41503_(250), false));
    public static final Item MUSKET_WITH_BAYONET = register("musket_with_bayonet", new MusketItem(new Item.Properties().m_41503_(250), true));
    public static final Item BLUNDERBUSS = register("blunderbuss", new GunItem(new Item.Properties().m_41503_(200)));
    public static final Item CARTRIDGE = register("cartridge", new Item(new Item.Properties()));
    public static final Item MUSKET_UPGRADE_SMITHING_TEMPLATE = register("musket_upgrade_smithing_template", new Item(new Item.Properties()));

    private static Item register(String name, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation("musketmod", name), item);
        return item;
    }
}
