// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.item.alchemy;

import java.util.List;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

public class Potions {
    public static final Potion f_43584_ = new Potion("minecraft:poison", List.of(new MobEffectInstance(MobEffects.f_19614_, 900)));
    public static final Potion HARMING = new Potion("minecraft:harming", List.of(new MobEffectInstance(MobEffects.f_19602_, 1)));

    /**
     * Only these two potions can be found by id here, unlike the game's full registry.
     */
    static final List<Potion> ALL = List.of(f_43584_, HARMING);
}
