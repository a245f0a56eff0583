// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.item.alchemy;

import java.util.List;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;

public class PotionUtils {
    public static ItemStack m_43549_(ItemStack stack, Potion potion) {
        stack.m_41784_().m_128359_("Potion", potion.id());
        return stack;
    }

    public static Potion m_43579_(ItemStack stack) {
        String id = stack.m_41782_() ? stack.m_41783_().m_128461_("Potion") : "";
        // A missing or unknown id gives null here, where the game gives its empty potion.
        return Potions.ALL.stream().filter(p -> p.id().equals(id)).findFirst().orElse(null);
    }

    public static List<MobEffectInstance> getMobEffects(ItemStack stack) {
        Potion potion = m_43579_(stack);
        return potion == null ? List.of() : potion.effects();
    }
}
