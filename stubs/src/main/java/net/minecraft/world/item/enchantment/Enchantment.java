// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public abstract class Enchantment {
    public final EnchantmentCategory category;
    private final Rarity rarity;

    /**
     * The slots are dropped here; the game keeps them to find equipped items.
     */
    protected Enchantment(Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
        this.rarity = rarity;
        this.category = category;
    }

    public Rarity m_44699_() { return rarity; }
    public int m_6586_() { return 1; }
    public boolean m_6591_() { return false; }

    /** Forge: the item decides, through its canApplyAtEnchantingTable. */
    public boolean m_6081_(ItemStack stack) { return canApplyAtEnchantingTable(stack); }

    public boolean canApplyAtEnchantingTable(ItemStack stack) { return stack.canApplyAtEnchantingTable(this); }

    public final boolean m_44695_(Enchantment other) { return m_5975_(other) && other.m_5975_(this); }

    protected boolean m_5975_(Enchantment other) { return this != other; }

    public enum Rarity {
        /**
         * Holds anvil costs in place of the game's weights of 10, 5, 2 and 1.
         */
        COMMON(1), UNCOMMON(2), RARE(4), VERY_RARE(8);

        private final int anvilCost;

        Rarity(int anvilCost) { this.anvilCost = anvilCost; }

        public int anvilCost() { return anvilCost; }
    }
}
