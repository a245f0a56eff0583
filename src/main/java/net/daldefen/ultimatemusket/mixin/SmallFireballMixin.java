/*
 * Routes the m_6469_ call in SmallFireball.m_5790_ through VoidReachDamage.hurt, with unchanged
 * arguments and its result returned in place of the original.
 */
package net.daldefen.ultimatemusket.mixin;

import net.daldefen.ultimatemusket.event.VoidReachDamage;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.SmallFireball;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * A void reach fireball deals its damage through void reach damage.
 */
@Mixin(value = SmallFireball.class, remap = false)
public abstract class SmallFireballMixin {
    @Redirect(method = "m_5790_", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Entity;m_6469_(Lnet/minecraft/world/damagesource/DamageSource;F)Z"))
    private boolean ultimatemusket$hurt(Entity target, DamageSource source, float amount) {
        // Typed on Entity because the call's owner in the descriptor is Entity.
        return VoidReachDamage.hurt(target, source, amount);
    }
}
