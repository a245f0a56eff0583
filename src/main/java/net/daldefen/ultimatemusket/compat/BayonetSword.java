/*
 * Decides which enchantments a bayonet musket accepts by testing them against a substitute stack.
 * The substitute has the musket's count and a copy of its tag, so the musket's own stack is never
 * changed.
 */
package net.daldefen.ultimatemusket.compat;

import ewewukek.musketmod.Items;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

public final class BayonetSword {
    private BayonetSword() {
    }

    public static boolean isBayonet(Item item) {
        return item == Items.MUSKET_WITH_BAYONET;
    }

    public static ItemStack swordView(ItemStack musket) {
        // The substitute is a vanilla Items.f_42383_ stack, and its tag is copied rather than
        // shared.
        ItemStack sword = new ItemStack(net.minecraft.world.item.Items.f_42383_, musket.m_41613_());
        if (musket.m_41782_()) sword.m_41751_(musket.m_41783_().m_6426_());
        return sword;
    }

    public static boolean acceptsSwordEnchantment(ItemStack musket, Enchantment enchantment) {
        // Only bayonet muskets qualify, and only for enchantments that the substitute stack
        // accepts at the table.
        return isBayonet(musket.m_41720_()) && enchantment.canApplyAtEnchantingTable(swordView(musket));
    }
}
