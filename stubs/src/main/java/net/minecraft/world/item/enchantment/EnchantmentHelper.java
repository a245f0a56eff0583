// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.item.enchantment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class EnchantmentHelper {
    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        Map<Enchantment, Integer> levels = new LinkedHashMap<>();
        if (!stack.m_41782_()) return levels;
        // Books read this tag too; the game reads their stored enchantments.
        for (Tag tag : stack.m_41783_().m_128437_("Enchantments", Tag.TAG_COMPOUND)) {
            CompoundTag entry = (CompoundTag) tag;
            Enchantment enchantment = Enchantments.byId(ResourceLocation.m_135820_(entry.m_128461_("id")));
            if (enchantment != null) levels.put(enchantment, entry.m_128451_("lvl"));
        }
        return levels;
    }

    public static void m_44865_(Map<Enchantment, Integer> levels, ItemStack stack) {
        ListTag list = new ListTag();
        levels.forEach((enchantment, level) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("id", String.valueOf(Enchantments.key(enchantment)));
            entry.m_128405_("lvl", level);
            list.add(entry);
        });
        // An empty map still leaves an empty list; the game removes the tag.
        stack.m_41784_().m_128365_("Enchantments", list);
    }

    public static int m_44843_(Enchantment enchantment, ItemStack stack) { return m_44831_(stack).getOrDefault(enchantment, 0); }

    /** Every non-treasure enchantment the table may offer for the stack, at its highest level. */
    public static List<EnchantmentInstance> m_44817_(int power, ItemStack stack, boolean treasure) {
        List<EnchantmentInstance> offers = new ArrayList<>();
        for (Enchantment enchantment : Enchantments.all()) {
            if ((treasure || !enchantment.m_6591_()) && enchantment.canApplyAtEnchantingTable(stack)) {
                // Power is ignored; the game offers only levels whose cost range holds it.
                offers.add(new EnchantmentInstance(enchantment, enchantment.m_6586_()));
            }
        }
        return offers;
    }
}
