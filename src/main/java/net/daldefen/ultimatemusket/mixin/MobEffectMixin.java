/*
 * Redirects the m_6469_ call that MobEffect.m_19461_ makes on a living target to
 * VoidReachDamage.hurt, with the same target, source and amount, and returns its boolean.
 */
package net.daldefen.ultimatemusket.mixin;

import net.daldefen.ultimatemusket.event.VoidReachDamage;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Instant damage from a void reach cloud goes through void reach damage.
 */
@Mixin(value = MobEffect.class, remap = false)
public abstract class MobEffectMixin {
    /**
     * With no ordinal given, every matching m_6469_ call in m_19461_ is redirected, whichever
     * branch makes it.
     */
    @Redirect(method = "m_19461_", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;m_6469_(Lnet/minecraft/world/damagesource/DamageSource;F)Z"))
    private boolean ultimatemusket$hurt(LivingEntity target, DamageSource source, float amount) {
        return VoidReachDamage.hurt(target, source, amount);
    }
}
