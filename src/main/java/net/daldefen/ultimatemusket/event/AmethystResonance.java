/*
 * Applies the effects of an amethyst shot, which has two parts. stealPositiveEffects strips a
 * target's beneficial effects, hands them to the shooter and stores a game-time deadline in the
 * target's persistent data; three LOWEST-priority handlers then deny, strip and force removal of
 * beneficial effects until that deadline passes. Separately, arm records an embedded crystal's
 * UUID and expiry on the target. The next positive hurt event consumes that mark through
 * detonationDamage, which adds BONUS_DAMAGE, removes the shard and plays particles and sound via
 * playFeedback.
 */
package net.daldefen.ultimatemusket.event;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.daldefen.ultimatemusket.item.AmethystProjectile;
import net.daldefen.ultimatemusket.registry.ModSounds;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class AmethystResonance {
    /**
     * Suppression window in ticks: 8 * 20 = 160, which is eight seconds at twenty ticks per
     * second.
     */
    public static final int DURATION = 8 * 20;
    public static final float BONUS_DAMAGE = 4.0f;

    private static final String SUPPRESSED_UNTIL = "FlintlockAmethystPositiveEffectsSuppressedUntil";
    private static final String CRYSTAL = "FlintlockEmbeddedAmethyst";
    private static final String EXPIRY = "FlintlockEmbeddedAmethystExpiry";

    /**
     * Does nothing on the client. Each call restarts the window rather than extending it, so a
     * second hit at game time 1000 sets the deadline to 1160.
     */
    public static void stealPositiveEffects(LivingEntity target, LivingEntity shooter) {
        if (target.m_9236_().f_46443_) return;
        target.getPersistentData().m_128356_(SUPPRESSED_UNTIL, target.m_9236_().m_46467_() + DURATION);
        // Iterates a copy because removing effects inside the loop would otherwise change the list
        // being walked.
        for (MobEffectInstance effect : List.copyOf(target.m_21220_())) {
            if (effect.m_19544_().m_19483_() != MobEffectCategory.BENEFICIAL) continue;
            // The instance is copied before removal so the shooter gets the full remaining
            // duration and amplifier.
            MobEffectInstance stolen = new MobEffectInstance(effect);
            // Only effects that were actually removed are transferred, and never back to the
            // target itself or to a null shooter.
            if (target.m_21195_(effect.m_19544_()) && shooter != null && shooter != target) {
                shooter.m_147207_(stolen, target);
            }
        }
    }

    /**
     * Runs last among listeners so that its DENY overrides earlier results for beneficial effects
     * while the deadline lies in the future.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void blockPositiveEffects(MobEffectEvent.Applicable event) {
        LivingEntity target = event.getEntity();
        if (target.m_9236_().f_46443_) return;
        long until = target.getPersistentData().m_128454_(SUPPRESSED_UNTIL);
        if (until <= target.m_9236_().m_46467_()) {
            // An expired deadline is deleted once it is seen; a missing key reads as 0 and is left
            // alone.
            if (until != 0L) target.getPersistentData().m_128473_(SUPPRESSED_UNTIL);
            return;
        }
        if (event.getEffectInstance().m_19544_().m_19483_() == MobEffectCategory.BENEFICIAL) {
            event.setResult(Event.Result.DENY);
        }
    }

    /**
     * Strips beneficial effects each tick during suppression, catching any that reach the entity
     * without passing through the Applicable event.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void enforceSuppression(LivingEvent.LivingTickEvent event) {
        LivingEntity target = event.getEntity();
        if (!suppressed(target)) return;
        for (MobEffectInstance effect : List.copyOf(target.m_21220_())) {
            if (effect.m_19544_().m_19483_() == MobEffectCategory.BENEFICIAL) {
                target.m_21195_(effect.m_19544_());
            }
        }
    }

    /**
     * receiveCanceled plus LOWEST priority lets this see removals that another listener cancelled
     * and undo that cancellation, so the tick stripping above cannot be blocked.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public void allowBeneficialRemoval(MobEffectEvent.Remove event) {
        if (suppressed(event.getEntity())
            && event.getEffect().m_19483_() == MobEffectCategory.BENEFICIAL) {
            event.setCanceled(false);
        }
    }

    /**
     * False on the client and once game time reaches the stored deadline; unlike
     * blockPositiveEffects it never deletes the key.
     */
    private static boolean suppressed(LivingEntity target) {
        return !target.m_9236_().f_46443_
            && target.getPersistentData().m_128454_(SUPPRESSED_UNTIL) > target.m_9236_().m_46467_();
    }

    public static void playFeedback(LivingEntity target, Entity owner, boolean shatter) {
        if (!(target.m_9236_() instanceof ServerLevel level)) return;

        SoundEvent sound = shatter ? ModSounds.AMETHYST_SHATTER.get() : ModSounds.AMETHYST_HIT.get();
        Holder<SoundEvent> holder = BuiltInRegistries.f_256894_.m_263177_(sound);
        long seed = level.f_46441_.m_188505_();
        // A shatter always uses pitch 1.0; a hit varies between 0.9 and just under 1.1.
        float pitch = shatter ? 1.0f : 0.9f + level.f_46441_.m_188501_() * 0.2f;
        float volume = shatter ? 0.85f : 0.78f;

        level.m_262808_(null, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.65,
            target.m_20189_(), holder, SoundSource.PLAYERS, volume, pitch, seed);

        // The hit sound is repeated 0.3 blocks in front of the owner's eyes, with the same seed,
        // only when the owner is in the same level.
        if (!shatter && owner != null && owner.m_9236_() == level) {
            Vec3 muzzle = owner.m_146892_().m_82549_(owner.m_20154_().m_82490_(0.3));
            level.m_262808_(null, muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_,
                holder, SoundSource.PLAYERS, volume, pitch, seed);
        }
    }

    /**
     * Overwrites any earlier mark, so only the most recently armed crystal can detonate.
     */
    public static void arm(LivingEntity target, UUID crystal, long expires) {
        target.getPersistentData().m_128362_(CRYSTAL, crystal);
        target.getPersistentData().m_128356_(EXPIRY, expires);
    }

    /**
     * True only while the stored UUID matches and the expiry is still in the future.
     */
    public static boolean isArmedBy(LivingEntity target, UUID crystal) {
        CompoundTag tag = target.getPersistentData();
        return tag.m_128403_(CRYSTAL)
            && tag.m_128342_(CRYSTAL).equals(crystal)
            && tag.m_128454_(EXPIRY) > target.m_9236_().m_46467_();
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void detonate(LivingHurtEvent event) {
        // Hits counted as void reach damage neither consume the mark nor get the bonus.
        if (VoidReachDamage.active(event.getEntity(), event.getSource())) return;
        event.setAmount(detonationDamage(event.getEntity(), event.getAmount()));
    }

    public static float detonationDamage(LivingEntity target, float amount) {
        // Client-side calls and zero or negative damage pass through unchanged and leave the mark
        // in place.
        if (!(target.m_9236_() instanceof ServerLevel level) || amount <= 0.0f) return amount;

        CompoundTag tag = target.getPersistentData();
        if (!tag.m_128403_(CRYSTAL)) return amount;
        UUID crystal = tag.m_128342_(CRYSTAL);
        long expiry = tag.m_128454_(EXPIRY);
        // Both keys are removed before the expiry check, so an expired mark is also cleared
        // without granting the bonus.
        tag.m_128473_(CRYSTAL);
        tag.m_128473_(EXPIRY);
        if (expiry <= level.m_46467_()) return amount;

        Entity embedded = level.m_8791_(crystal);
        // The owner comes from the shard entity, so if the shard can no longer be found the
        // shatter sound plays without a muzzle position.
        Entity owner = embedded instanceof AmethystProjectile shard ? shard.m_19749_() : null;
        if (embedded instanceof AmethystProjectile) {
            embedded.m_146870_();
        }

        RocketMusketEvents.recordFinalRangedDamage(target, amount + BONUS_DAMAGE);
        for (ServerPlayer player : level.m_6907_()) {
            // Compares squared distances, so only players within 128 blocks receive the particles.
            if (player.m_20280_(target) > 128.0 * 128.0) continue;
            double y = target.m_20186_() + target.m_20206_() * 0.6;
            level.m_8624_(player, AmethystProjectile.PURPLE, true,
                target.m_20185_(), y, target.m_20189_(), 10, 0.22, 0.30, 0.22, 0.02);
            level.m_8624_(player, ParticleTypes.f_123771_, true,
                target.m_20185_(), y, target.m_20189_(), 6, 0.18, 0.25, 0.18, 0.02);
        }
        playFeedback(target, owner, true);
        // For example, a 6.0 hit on an armed target returns 10.0.
        return amount + BONUS_DAMAGE;
    }
}
