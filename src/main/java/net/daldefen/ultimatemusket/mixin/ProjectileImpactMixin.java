/*
 * One mixin applies to three projectile classes, redirecting the boolean
 * ForgeEventFactory.onProjectileImpact call in each one's m_8119_ to
 * VoidReachDamage.impactCanceled. AbstractArrow calls the ImpactResult variant instead, so it has
 * its own mixin.
 */
package net.daldefen.ultimatemusket.mixin;

import net.daldefen.ultimatemusket.event.VoidReachDamage;
import net.minecraft.world.entity.projectile.AbstractHurtingProjectile;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * A cancelled impact event does not stop a void reach projectile from hitting a living target.
 */
@Mixin(value = {ThrowableProjectile.class, AbstractHurtingProjectile.class, FireworkRocketEntity.class}, remap = false)
public abstract class ProjectileImpactMixin {
    @Redirect(method = "m_8119_", at = @At(value = "INVOKE", target = "Lnet/minecraftforge/event/ForgeEventFactory;onProjectileImpact(Lnet/minecraft/world/entity/projectile/Projectile;Lnet/minecraft/world/phys/HitResult;)Z"))
    private boolean ultimatemusket$impactCanceled(Projectile projectile, HitResult result) {
        // The returned boolean stands in for the event's result in all three classes, so one
        // handler must fit the call in each.
        return VoidReachDamage.impactCanceled(projectile, result);
    }
}
