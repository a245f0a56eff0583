/*
 * Routes damage from void-reach projectiles, tagged area effect clouds and void-reach melee
 * through its own pipeline in place of the entity's normal hurt call, and supplies predicates that
 * let such hits pass the usual attack, impact, fire, explosion and death guards. handles decides
 * which path a hit takes; hurt, prepared, flame and defer either call apply or fall back to the
 * vanilla or DeferredDamage route. apply posts the Forge attack, hurt and damage events itself,
 * adds mod bonuses, reduces for armor, writes health directly and runs death handling. A
 * per-thread stack of Hit records marks hits in progress, so nested calls for the same hit are
 * rejected and active and processing can report them.
 */
package net.daldefen.ultimatemusket.event;

import ewewukek.musketmod.BulletEntity;
import ewewukek.musketmod.DeferredDamage;

import java.lang.reflect.Field;
import java.util.ArrayDeque;

import net.daldefen.ultimatemusket.compat.VoidLivingAccess;
import net.daldefen.ultimatemusket.item.RocketMusket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

public final class VoidReachDamage {
	/**
	 * Fields are compared by identity in active and processing, so an equal but separate
	 * DamageSource does not match.
	 */
	private record Hit(LivingEntity target, DamageSource source) {}
	// Hits currently being applied on this thread, guards against re-entrant damage
	private static final ThreadLocal<ArrayDeque<Hit>> HITS = ThreadLocal.withInitial(ArrayDeque::new);
	/**
	 * Read reflectively; health falls back to this accessor and writeHealth writes it alongside
	 * the direct setter.
	 */
	private static final EntityDataAccessor<Float> HEALTH = ObfuscationReflectionHelper.getPrivateValue(LivingEntity.class, null, "f_20961_");
	// lastHurtByPlayerTime
	private static final Field PLAYER_TIME = ObfuscationReflectionHelper.findField(LivingEntity.class, "f_20889_");

	private VoidReachDamage() { }

	/**
	 * True only while apply runs on this thread for exactly this target and this source object;
	 * deathCanceled relies on it.
	 */
	public static boolean active(LivingEntity target, DamageSource source) { return HITS.get().stream().anyMatch(h -> h.target == target && h.source == source); }
	public static boolean processing(LivingEntity target) { return HITS.get().stream().anyMatch(h -> h.target == target); }
	/**
	 * Checks only that the target is living and the held item passes isVoidReach; no distance is
	 * checked here.
	 */
	public static boolean melee(Player player, Entity target) { return target instanceof LivingEntity && RocketMusket.isVoidReach(player.m_21205_()); }

	/**
	 * Three cases are tried in order: a projectile direct entity, an area effect cloud whose
	 * persistent data has the boolean tag, or the f_268464_ damage type dealt directly by a player
	 * passing melee.
	 */
	public static boolean handles(Entity target, DamageSource source) {
		if (!(target instanceof LivingEntity) || target.m_9236_().f_46443_) return false;
		if (source.m_7640_() instanceof Projectile p) return RocketMusket.isVoidReachProjectile(p);
		if (source.m_7640_() instanceof AreaEffectCloud cloud) return cloud.getPersistentData().m_128471_("UltimateMusketVoidCloud");
		return source.m_276093_(DamageTypes.f_268464_) && source.m_7640_() instanceof Player player && melee(player, target);
	}

	/**
	 * hurt and prepared differ only in the flag passed to apply; true skips the musket bonuses and
	 * rangefinder scaling.
	 */
	public static boolean hurt(Entity target, DamageSource source, float amount) { return handles(target, source) ? apply((LivingEntity) target, source, amount, false) : target.m_6469_(source, amount); }
	public static boolean prepared(LivingEntity target, DamageSource source, float amount) { return handles(target, source) ? apply(target, source, amount, true) : target.m_6469_(source, amount); }

	public static boolean flame(LivingEntity target, Player player, float amount, boolean direct) {
		// The indirect case goes through the entity's own hurt method; the direct case keeps the
		// damage type but credits the player and calls apply without asking handles.
		if (!direct) return target.m_6469_(target.m_269291_().m_269387_(), amount);
		DamageSource source = new DamageSource(target.m_269291_().m_269387_().m_269150_(), player);
		return apply(target, source, amount, true);
	}

	public static void defer(Entity target, DamageSource source, float amount, float fire) {
		if (!handles(target, source)) { DeferredDamage.hurt(target, source, amount, fire); return; }
		// Fire is truncated and raised to at least 1, so 0.4 gives 1 and 2.7 gives 2, and it is
		// applied only when the hit landed.
		if (hurt(target, source, amount) && fire > 0.0F) target.m_20254_(Math.max(1, (int) fire));
	}

	public static boolean allowAttack(Player player, Entity target) {
		// The Forge hook result is OR-ed with melee, so a void-reach attack passes whatever the
		// hook returns.
		return ForgeHooks.onPlayerAttackTarget(player, target) || melee(player, target);
	}

	public static boolean attackable(Entity target, Player player) { return target.m_6097_() || melee(player, target); }

	public static boolean skipAttack(Entity target, Entity player) {
		// Returns the target's own m_7313_ result unless the attacker is a player holding a
		// void-reach item, in which case it is false.
		return (!(player instanceof Player attacker) || !melee(attacker, target)) &&
			target.m_7313_(player);
	}

	public static boolean deathCanceled(LivingEntity target, DamageSource source) {
		// A death cancellation from Forge listeners is ignored while apply is handling this same
		// target and source.
		return ForgeHooks.onLivingDeath(target, source) && !active(target, source);
	}

	public static boolean fireImmune(Entity target, Projectile projectile) {
		return !RocketMusket.isVoidReachProjectile(projectile) && target.m_5825_();
	}

	public static boolean ignoreExplosion(Entity target, Explosion explosion) {
		return (!(explosion.m_253049_() instanceof Projectile projectile) ||
			!RocketMusket.isVoidReachProjectile(projectile)) && target.m_6128_();
	}

	private static boolean forceImpact(Projectile projectile, HitResult result) {
		// Forced only for live void-reach projectiles hitting a living entity that
		// shouldProtectFriendly does not shield.
		return !projectile.m_213877_() && RocketMusket.isVoidReachProjectile(projectile) &&
			result instanceof EntityHitResult hit && hit.m_82443_() instanceof LivingEntity target &&
			!RocketMusketEvents.shouldProtectFriendly(projectile, target);
	}

	public static ProjectileImpactEvent.ImpactResult impactResult(Projectile projectile, HitResult result) {
		// The Forge event is posted before the check so listeners still see it; a forced impact
		// overrides their result with DEFAULT.
		ProjectileImpactEvent.ImpactResult original = ForgeEventFactory.onProjectileImpactResultNullable(projectile, result);
		return forceImpact(projectile, result) ? ProjectileImpactEvent.ImpactResult.DEFAULT : original;
	}

	public static boolean impactCanceled(Projectile projectile, HitResult result) {
		return ForgeEventFactory.onProjectileImpact(projectile, result) && !forceImpact(projectile, result);
	}

	public static float armorDamage(LivingEntity target, float amount) {
		return CombatRules.m_19272_(amount, target.m_21230_(),
			(float)target.m_21133_(Attributes.f_22285_));
	}

	private static float health(LivingEntity target) {
		float health = target.m_21223_();
		// A non-finite or negative direct value is replaced by the synced data value.
		return Float.isFinite(health) && health >= 0.0F ? health : target.m_20088_().m_135370_(HEALTH);
	}

	private static void writeHealth(LivingEntity target, float health) {
		target.m_21153_(health);
		target.m_20088_().m_135381_(HEALTH, health);
	}

	private static boolean apply(LivingEntity target, DamageSource source, float incoming, boolean prepared) {
		// The guards run before anything is pushed, so an early false leaves the stack and the
		// target untouched.
		if (!Float.isFinite(incoming) || incoming <= 0.0F || target.m_213877_() || target.m_9236_().f_46443_) return false;
		if (target instanceof Player p && (p.m_5833_() || p.m_150110_().f_35937_)) return false;
		if (source.m_7639_() instanceof Player attacker && target instanceof Player defender && !attacker.m_7099_(defender))
			return false;
		if (source.m_7639_() instanceof Player && target instanceof Player
			&& target.m_20194_() != null && !target.m_20194_().m_129799_()) return false;
		if (source.m_7640_() instanceof Projectile p && RocketMusketEvents.shouldProtectFriendly(p, target)) return false;
		ArrayDeque<Hit> hits = HITS.get();
		// Same target, same direct entity and an equal damage type mark a nested repeat, e.g. a
		// listener re-dealing the hit, which is refused.
		if (hits.stream().anyMatch(h -> h.target == target && h.source.m_7640_() == source.m_7640_() && h.source.m_269150_().equals(source.m_269150_())))
			return false;
		// Captured before any event is posted; the subtraction later uses the lower of this and
		// the current health.
		float before = health(target);
		if (before <= 0.0F) return false;
		// Pushed before the events are posted so that listeners calling back in see the hit; the
		// finally block pops it on every exit.
		hits.push(new Hit(target, source));
		try {
			MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(target, source, incoming));
			// Order is bonuses, rangefinder scaling, then detonation damage, all before listeners
			// can raise the total.
			float base = prepared ? incoming : RocketMusketEvents.musketDamageBonuses(target, source, incoming);
			if (!prepared && source.m_7640_() != null) base = RangefinderUpgrade.projectileDamage(source.m_7640_(), target, base);
			base = AmethystResonance.detonationDamage(target, base);
			// Event listeners may raise the damage but never lower it
			LivingHurtEvent hurt = new LivingHurtEvent(target, source, base); MinecraftForge.EVENT_BUS.post(hurt);
			// A NaN or infinite amount from a listener is ignored rather than taken by Math.max.
			if (Float.isFinite(hurt.getAmount())) base = Math.max(base, hurt.getAmount());
			// Armor reduction acts on the raised base, and copper penetration receives both the
			// pre-armor and reduced values.
			float after = armorDamage(target, base);
			if (source.m_7640_() instanceof Projectile p && RocketMusket.isCopperArmorPiercingProjectile(p))
				after = RocketMusketEvents.copperPenetrationDamage(base, after);
			after = SignalAbilities.markDamage(target, after);
			LivingDamageEvent damage = new LivingDamageEvent(target, source, after); MinecraftForge.EVENT_BUS.post(damage);
			// Same rule as for the hurt event, but applied to the post-armor amount.
			if (Float.isFinite(damage.getAmount())) after = Math.max(after, damage.getAmount());
			// Returning here after the events have fired still pops the hit in finally.
			if (!Float.isFinite(after) || after <= 0.0F) return false;
			((VoidLivingAccess)target).ultimateMusket$hurtArmor(source, base);
			if (source.m_7639_() instanceof LivingEntity attacker) target.m_6703_(attacker);
			if (source.m_7639_() instanceof Player attacker) {
				target.m_6598_(attacker);
				// A reflection failure becomes an unchecked exception instead of being skipped.
				try { PLAYER_TIME.setInt(target, 100); } catch (IllegalAccessException e) { throw new IllegalStateException(e); }
			}
			target.m_21231_().m_289194_(source, after);
			// Healing during the events does not lower the damage: with before 20, health raised
			// to 25 by a listener and after 6, the new health is 14.
			float current = Math.min(before, health(target)); writeHealth(target, Math.max(0.0F, current - after));
			if (source.m_7640_() instanceof BulletEntity bullet) RangedWeaponSupport.applyPunch(target, bullet);
			target.f_19802_ = 0; target.f_20917_ = 10; target.f_20916_ = 10;
			target.m_9236_().m_269196_(target, source);
			((VoidLivingAccess)target).ultimateMusket$playDamageSound(source, current - after <= 0.0F);
			target.m_146850_(GameEvent.f_223706_);
			// m_6667_ and baseDie run only if death has not started, and health is written to zero
			// after each so any value they set is overwritten.
			if (current - after <= 0.0F) {
				VoidLivingAccess access = (VoidLivingAccess) target;
				if (!access.ultimateMusket$deathStarted()) target.m_6667_(source);
				writeHealth(target, 0.0F);
				if (!access.ultimateMusket$deathStarted()) access.ultimateMusket$baseDie(source);
				writeHealth(target, 0.0F);
			}
			// Arrows whose m_36796_ value is zero are discarded after hitting an EnderMan.
			if (target instanceof EnderMan && source.m_7640_() instanceof AbstractArrow arrow && arrow.m_36796_() == 0)
				arrow.m_146870_();
			return true;
		} finally {
			// The thread-local is cleared once the outermost hit ends, so the next get starts from
			// a fresh empty deque.
			hits.pop(); if (hits.isEmpty()) HITS.remove();
		}
	}

}
