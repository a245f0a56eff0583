// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.item;

import net.minecraft.world.item.enchantment.EnchantmentInstance;

public class EnchantedBookItem extends Item {
    public EnchantedBookItem(Item.Properties properties) { super(properties); }

    public static ItemStack m_41161_(EnchantmentInstance instance) {
        ItemStack book = new ItemStack(Items.f_42690_);
        // Writes to Enchantments; the game's books use StoredEnchantments.
        book.m_41663_(instance.f_44947_, instance.f_44948_);
        return book;
    }

    @Override public boolean m_5812_(ItemStack stack) { return true; }
}
