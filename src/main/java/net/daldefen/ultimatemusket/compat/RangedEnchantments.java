/*
 * Lets supported muskets take ranged-weapon enchantments by testing them against two substitute
 * stacks. It then applies the enchantment levels to fired arrows and checks whether the ammo
 * counts as infinite.
 */
package net.daldefen.ultimatemusket.compat;

import net.daldefen.ultimatemusket.item.RocketMusket;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

public final class RangedEnchantments {
    private RangedEnchantments() {
    }

    public static boolean accepts(ItemStack stack, Enchantment enchantment) {
        if (!RocketMusket.isSupportedMusket(stack)) return false;
        // The musket accepts an enchantment if either Items.f_42411_ or Items.f_42717_, with the
        // same count and a copied tag, would accept it.
        for (Item item : new Item[]{Items.f_42411_, Items.f_42717_}) {
            ItemStack view = new ItemStack(item, stack.m_41613_());
            if (stack.m_41782_()) view.m_41751_(stack.m_41783_().m_6426_());
            if (enchantment.canApplyAtEnchantingTable(view)) return true;
        }
        return false;
    }

    public static int level(ItemStack stack, Enchantment enchantment) {
        return stack.getEnchantmentLevel(enchantment);
    }

    public static void applyArrow(AbstractArrow arrow, ItemStack weapon) {
        int power = level(weapon, Enchantments.f_44988_);
        // Only a positive f_44988_ level adds to the arrow's value, by 0.5 per level plus 0.5, so
        // level 2 adds 1.5.
        if (power > 0) arrow.m_36781_(arrow.m_36789_() + power * 0.5 + 0.5);
        // The f_44989_ level is added to the arrow's existing value, and level 0 leaves it
        // unchanged.
        arrow.m_36735_(arrow.m_150123_() + level(weapon, Enchantments.f_44989_));
        if (level(weapon, Enchantments.f_44990_) > 0) arrow.m_20254_(100);
        // The level is capped at 127 before the byte cast; without the cap, a level of 200 would
        // wrap to a negative byte.
        arrow.m_36767_((byte) Math.min(127, level(weapon, Enchantments.f_44961_)));
        arrow.m_36793_(true);
    }

    public static boolean infiniteArrow(ItemStack weapon, ItemStack ammo, Player player) {
        // Only ArrowItem ammo can be infinite, and the decision is left to that item for this
        // weapon and player.
        return ammo.m_41720_() instanceof ArrowItem item && item.isInfinite(ammo, weapon, player);
    }
}
