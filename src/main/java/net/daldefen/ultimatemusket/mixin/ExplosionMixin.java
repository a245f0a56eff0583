/*
 * Hooks two calls that Explosion.m_46061_ makes for entities in the blast, handing both to
 * VoidReachDamage, which decides whether each entity is skipped and how it is hurt.
 */
package net.daldefen.ultimatemusket.mixin;

import net.daldefen.ultimatemusket.event.VoidReachDamage;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * A blast set off by a void reach projectile reaches explosion-immune entities and deals its damage
 * through void reach damage.
 */
@Mixin(value = Explosion.class, remap = false)
public abstract class ExplosionMixin {
    /**
     * The explosion itself is passed along with the entity, so ignoreExplosion can tell which
     * blast is asking; the cast through Object is needed because the mixin class is not an
     * Explosion at compile time.
     */
    @Redirect(method = "m_46061_", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Entity;m_6128_()Z"))
    private boolean ultimatemusket$ignoreExplosion(Entity entity) {
        return VoidReachDamage.ignoreExplosion(entity, (Explosion) (Object) this);
    }

    /**
     * Same routing as the arrow and firework hits: target, source and amount go through unchanged
     * and VoidReachDamage.hurt's result is returned.
     */
    @Redirect(method = "m_46061_", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Entity;m_6469_(Lnet/minecraft/world/damagesource/DamageSource;F)Z"))
    private boolean ultimatemusket$hurt(Entity entity, DamageSource source, float amount) {
        return VoidReachDamage.hurt(entity, source, amount);
    }
}
