// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.item;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;

public class ArrowItem extends Item {
    public ArrowItem(Item.Properties properties) { super(properties); }

    /** Forge's rule: only the plain arrow is free under Infinity. */
    public boolean isInfinite(ItemStack stack, ItemStack bow, Player player) {
        // Forge compares the class to ArrowItem, not this instance to the arrow item.
        return EnchantmentHelper.m_44843_(Enchantments.f_44952_, bow) > 0 && this == Items.f_42412_;
    }
}
