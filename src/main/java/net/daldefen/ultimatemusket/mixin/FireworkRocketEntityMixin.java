/*
 * Sends the m_6469_ call that FireworkRocketEntity.m_37087_ makes on a living target through
 * VoidReachDamage.hurt, keeping the arguments and returning its result.
 */
package net.daldefen.ultimatemusket.mixin;

import net.daldefen.ultimatemusket.event.VoidReachDamage;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * The blast of a void reach firework deals its damage through void reach damage.
 */
@Mixin(value = FireworkRocketEntity.class, remap = false)
public abstract class FireworkRocketEntityMixin {
    /**
     * The first parameter is typed LivingEntity because the redirected call's owner in the
     * descriptor is LivingEntity; an Entity-typed call would not match.
     */
    @Redirect(method = "m_37087_", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;m_6469_(Lnet/minecraft/world/damagesource/DamageSource;F)Z"))
    private boolean ultimatemusket$hurt(LivingEntity target, DamageSource source, float amount) {
        return VoidReachDamage.hurt(target, source, amount);
    }
}
