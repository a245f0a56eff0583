// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.effect;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public MobEffectCategory m_19483_() { return category; }

    public boolean m_8093_() { return this == MobEffects.f_19602_ || this == MobEffects.HEAL; }

    /** Harm and healing, the two instant effects of the stand-in; undead handling is left out. */
    public void m_19461_(Entity source, Entity indirect, LivingEntity target, int amplifier, double proximity) {
        if (this == MobEffects.HEAL) {
            target.m_5634_((float) Math.max(4 << amplifier, 0) * (float) proximity);
        } else if (this == MobEffects.f_19602_) {
            int damage = (int) (proximity * (6 << amplifier) + 0.5);
            target.m_6469_(source == null ? target.m_269291_().m_269425_() : target.m_269291_().indirectMagic(source, indirect), damage);
        }
    }
}
