// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.item.enchantment;

/**
 * Carries no weight, unlike the game's weighted entry.
 */
public class EnchantmentInstance {
    public final Enchantment f_44947_;
    public final int f_44948_;

    public EnchantmentInstance(Enchantment enchantment, int level) {
        f_44947_ = enchantment;
        f_44948_ = level;
    }
}
