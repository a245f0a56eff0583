/*
 * Swaps two calls inside AbstractArrow for answers from VoidReachDamage: the Forge impact-result
 * lookup made in m_8119_ and the Entity.m_6469_ call made in m_5790_. Each handler passes its
 * arguments on unchanged and returns what VoidReachDamage gives, so the arrow code around each
 * call runs as before on a different answer.
 */
package net.daldefen.ultimatemusket.mixin;

import net.daldefen.ultimatemusket.event.VoidReachDamage;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * A void reach arrow hits a living target even when its impact event is cancelled, and deals its
 * damage through void reach damage.
 */
@Mixin(value = AbstractArrow.class, remap = false)
public abstract class AbstractArrowMixin {
    /**
     * Replaces the call to ForgeEventFactory.onProjectileImpactResultNullable in m_8119_; the
     * ImpactResult that m_8119_ then acts on is the one VoidReachDamage.impactResult returns.
     */
    @Redirect(method = "m_8119_", at = @At(value = "INVOKE", target = "Lnet/minecraftforge/event/ForgeEventFactory;onProjectileImpactResultNullable(Lnet/minecraft/world/entity/projectile/Projectile;Lnet/minecraft/world/phys/HitResult;)Lnet/minecraftforge/event/entity/ProjectileImpactEvent$ImpactResult;"))
    private ProjectileImpactEvent.ImpactResult ultimatemusket$impactResult(Projectile projectile, HitResult result) {
        return VoidReachDamage.impactResult(projectile, result);
    }

    /**
     * Covers the m_6469_ call on the struck entity in m_5790_, and its boolean takes the place of
     * the original, so the steps after it follow VoidReachDamage.hurt.
     */
    @Redirect(method = "m_5790_", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Entity;m_6469_(Lnet/minecraft/world/damagesource/DamageSource;F)Z"))
    private boolean ultimatemusket$hurt(Entity target, DamageSource source, float amount) {
        return VoidReachDamage.hurt(target, source, amount);
    }
}
