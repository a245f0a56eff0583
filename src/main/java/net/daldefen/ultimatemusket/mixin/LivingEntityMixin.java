/*
 * Merges into LivingEntity and implements VoidLivingAccess, so outside code can cast a living
 * entity to that interface and reach protected members bound through the shadows below. The
 * shadows have no body here; at runtime they resolve to LivingEntity's own members of the same
 * name and signature. Separately, the Forge death hook inside m_6667_ is routed through
 * VoidReachDamage.deathCanceled.
 */
package net.daldefen.ultimatemusket.mixin;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import net.daldefen.ultimatemusket.compat.VoidLivingAccess;
import net.daldefen.ultimatemusket.event.VoidReachDamage;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Gives void reach damage the protected steps of a living entity's own hurt and death, and lets
 * it overrule a cancelled death event.
 */
@Mixin(value = LivingEntity.class, remap = false)
public abstract class LivingEntityMixin implements VoidLivingAccess {
    /**
     * Read by ultimateMusket$deathStarted; only LivingEntity's own code sets it.
     */
    @Shadow
    protected boolean f_20890_;

    @Shadow
    protected abstract void m_6472_(DamageSource source, float amount);

    @Shadow
    protected abstract SoundEvent m_5592_();

    @Shadow
    protected abstract float m_6121_();

    @Shadow
    public abstract float m_6100_();

    @Shadow
    protected abstract void m_6677_(DamageSource source);

    /**
     * m_6667_ acts on this boolean in place of ForgeHooks.onLivingDeath's, so the answer now comes
     * from VoidReachDamage.deathCanceled.
     */
    @Redirect(method = "m_6667_", at = @At(value = "INVOKE", target = "Lnet/minecraftforge/common/ForgeHooks;onLivingDeath(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;)Z"))
    private boolean ultimatemusket$deathCanceled(LivingEntity entity, DamageSource source) {
        return VoidReachDamage.deathCanceled(entity, source);
    }

    @Override
    public void ultimateMusket$baseDie(DamageSource source) {
        // Once merged, the lookup belongs to LivingEntity, so findSpecial reaches its own die body
        // past any subclass override.
        try {
            MethodHandles.lookup().findSpecial(LivingEntity.class, "m_6667_", MethodType.methodType(void.class, DamageSource.class), LivingEntity.class)
                .invoke((LivingEntity) (Object) this, source);
        } catch (Throwable e) {
            // Any Throwable, from the lookup or from the die body itself, reaches the caller as
            // IllegalStateException with it as the cause.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void ultimateMusket$hurtArmor(DamageSource source, float amount) {
        // Forwards to the protected shadowed m_6472_ with the same arguments, so callers outside
        // the class can reach it through the interface.
        m_6472_(source, amount);
    }

    @Override
    public boolean ultimateMusket$deathStarted() {
        return f_20890_;
    }

    /**
     * A lethal hit plays the death sound, if the entity has one; any other hit plays the hurt sound.
     */
    @Override
    public void ultimateMusket$playDamageSound(DamageSource source, boolean lethal) {
        SoundEvent death = m_5592_();
        // A non-lethal hit passes its source to m_6677_; a lethal one plays the death sound
        // through m_5496_ with m_6121_ and m_6100_ as its floats, and plays nothing when the sound
        // is null.
        if (!lethal) {
            m_6677_(source);
        } else if (death != null) {
            ((LivingEntity) (Object) this).m_5496_(death, m_6121_(), m_6100_());
        }
    }
}
