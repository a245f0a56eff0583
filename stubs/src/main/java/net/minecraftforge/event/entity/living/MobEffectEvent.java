// Plain stand-in for the host: Forge, written from this project's callers.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class MobEffectEvent extends LivingEvent {
    private final MobEffectInstance effectInstance;

    protected MobEffectEvent(LivingEntity entity, MobEffectInstance effectInstance) {
        super(entity);
        this.effectInstance = effectInstance;
    }

    public MobEffectInstance getEffectInstance() { return effectInstance; }

    public static class Remove extends MobEffectEvent {
        private final MobEffect effect;

        public Remove(LivingEntity entity, MobEffect effect) {
            super(entity, entity.m_21124_(effect));
            this.effect = effect;
        }

        public MobEffect getEffect() { return effect; }
    }

    public static class Applicable extends MobEffectEvent {
        public Applicable(LivingEntity entity, MobEffectInstance effect) { super(entity, effect); }
    }

    public static class Added extends MobEffectEvent {
        /**
         * oldEffect and source are dropped here, while Forge's event returns them from
         * getOldEffectInstance and getEffectSource.
         */
        public Added(LivingEntity entity, MobEffectInstance oldEffect, MobEffectInstance newEffect, Entity source) { super(entity, newEffect); }
    }

    public static class Expired extends MobEffectEvent {
        public Expired(LivingEntity entity, MobEffectInstance effect) { super(entity, effect); }
    }
}
