package net.daldefen.ultimatemusket.mixin;

import ewewukek.musketmod.BulletEntity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.daldefen.ultimatemusket.event.VoidReachDamage;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.EntityHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets bullets with a piercing count stored in their persistent data pass through targets:
 * entities already hit are ignored, and the discard after a hit is skipped while the bullet
 * has hit no more entities than its piercing count.
 */
@Mixin(value = BulletEntity.class, remap = false)
public abstract class EnchantedBulletMixin {
    /**
     * UUIDs of every entity this bullet has hit. The set only grows, so one bullet never hits the
     * same entity twice.
     */
    @Unique
    private final Set<UUID> ultimatemusket$victims = new HashSet<>();

    @Unique
    private boolean ultimatemusket$continue;

    /**
     * Refusing earlier victims keeps a bullet that flies on from hitting the same entity again on
     * later ticks.
     */
    @Inject(method = {"canHitEntity", "m_5603_"}, at = @At("HEAD"), cancellable = true, remap = false)
    private void ultimatemusket$ignorePrevious(Entity target, CallbackInfoReturnable<Boolean> ci) {
        if (ultimatemusket$victims.contains(target.m_20148_())) {
            ci.setReturnValue(false);
        }
    }

    @Inject(method = {"onHitEntity", "m_5790_"}, at = @At("TAIL"), remap = false)
    private void ultimatemusket$afterHit(EntityHitResult hit, CallbackInfo ci) {
        BulletEntity bullet = (BulletEntity) (Object) this;
        // Piercing is tracked only on the server, and the flag stays false on the client.
        if (bullet.m_9236_().f_46443_) {
            return;
        }
        int piercing = bullet.getPersistentData().m_128451_("UltimateMusketPiercing");
        ultimatemusket$victims.add(hit.m_82443_().m_20148_());
        // Example: piercing 2 lets the bullet keep flying after its first and second victims (set
        // sizes 1 and 2), and the third hit ends it. Piercing 0 or less never continues.
        ultimatemusket$continue = piercing > 0 && ultimatemusket$victims.size() <= piercing;
    }

    // Skips the pending discard once when the last hit allowed the bullet to keep flying.
    @Inject(method = "discardOnNextTick", at = @At("HEAD"), cancellable = true, remap = false)
    private void ultimatemusket$penetrate(CallbackInfo ci) {
        if (ultimatemusket$continue) {
            ultimatemusket$continue = false;
            ci.cancel();
        }
    }

    // A hit's damage, deferred pellets and the fire set on the target go through void reach damage.
    @Redirect(method = {"onHitEntity", "m_5790_"}, at = @At(value = "INVOKE", target = "Lewewukek/musketmod/DeferredDamage;hurt(Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/damagesource/DamageSource;FF)V"))
    private void ultimatemusket$defer(Entity target, DamageSource source, float amount, float fire) {
        VoidReachDamage.defer(target, source, amount, fire);
    }

    @Redirect(method = {"onHitEntity", "m_5790_"}, at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Entity;m_6469_(Lnet/minecraft/world/damagesource/DamageSource;F)Z"))
    private boolean ultimatemusket$hurt(Entity target, DamageSource source, float amount) {
        return VoidReachDamage.hurt(target, source, amount);
    }

    @Redirect(method = {"onHitEntity", "m_5790_"}, at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Entity;m_5825_()Z"))
    private boolean ultimatemusket$fireImmune(Entity target) {
        return VoidReachDamage.fireImmune(target, (BulletEntity) (Object) this);
    }
}
