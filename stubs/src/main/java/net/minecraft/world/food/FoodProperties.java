// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.food;

import java.util.List;

import com.mojang.datafixers.util.Pair;

import net.minecraft.world.effect.MobEffectInstance;

public class FoodProperties {
    private final int nutrition;
    private final List<Pair<MobEffectInstance, Float>> effects;

    /**
     * Holds at most one effect and no saturation, unlike the game's food properties.
     */
    public FoodProperties(int nutrition, MobEffectInstance effect, float chance) {
        this.nutrition = nutrition;
        this.effects = effect == null ? List.of() : List.of(Pair.of(effect, chance));
    }

    public int m_38744_() { return nutrition; }
    public List<Pair<MobEffectInstance, Float>> m_38749_() { return effects; }
}
