/*
 * Adds a damage bonus to rangefinder musket shots that grows with the distance from the firing
 * point to the target. recordOrigin stores the firing position as an X/Y/Z compound in the
 * entity's persistent data. That happens either when a bullet from a player holding a rangefinder
 * enters the server level, or when markAbility is called. A tagged or void-reach potion caches its
 * impact per level and owner. A cloud from that owner appearing within two ticks and two blocks
 * then inherits the origin and a void flag. On hurt, each block of distance adds 0.10 damage,
 * divided among pellets.
 */
package net.daldefen.ultimatemusket.event;

import ewewukek.musketmod.BulletEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.daldefen.ultimatemusket.item.RocketMusket;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class RangefinderUpgrade {
    /**
     * One pending potion impact: the hit point, a copy of the shot origin tag (empty when the
     * potion had none), the game time of impact, and whether the potion was a void-reach
     * projectile.
     */
    private record CloudOrigin(Vec3 impact, CompoundTag origin, long tick, boolean voidShot) {}

    /**
     * The outer map is keyed weakly by level; the inner map is keyed by the potion owner's UUID,
     * so a later impact by the same owner replaces an earlier unclaimed one.
     */
    private static final Map<Level, Map<UUID, CloudOrigin>> CLOUD_ORIGINS = new WeakHashMap<>();

    private static final String SHOT_ORIGIN = "FlintlockRangefinderOrigin";
    public static final double BONUS_PER_BLOCK = 0.10D;

    /**
     * Example: 25 blocks gives 2.5 extra damage; negative, NaN or infinite distances give no
     * bonus.
     */
    public static double damageBonus(double distance) {
        return Double.isFinite(distance) ? Math.max(0.0D, distance * BONUS_PER_BLOCK) : 0.0D;
    }

    @SubscribeEvent
    public void fired(EntityJoinLevelEvent event) {
        // An origin already on the bullet is not overwritten, so the first recorded firing point
        // wins.
        if (!event.getLevel().m_5776_() && event.getEntity() instanceof BulletEntity bullet
                && bullet.m_19749_() instanceof Player shooter
                && RocketMusket.isRangefinder(shooter.m_21205_())
                && !bullet.getPersistentData().m_128441_(SHOT_ORIGIN)) {
            recordOrigin(bullet, bullet.m_20182_());
        }
        if (!event.getLevel().m_5776_() && event.getEntity() instanceof AreaEffectCloud cloud
                && cloud.m_19749_() != null) {
            Map<UUID, CloudOrigin> origins = CLOUD_ORIGINS.get(event.getLevel());
            CloudOrigin pending = origins == null ? null : origins.get(cloud.m_19749_().m_20148_());
            // Match window: at most 2 ticks after the impact, and a squared distance of at most 4,
            // meaning within 2 blocks of the hit point.
            if (pending != null
                    && event.getLevel().m_46467_() - pending.tick <= 2L
                    && cloud.m_20182_().m_82557_(pending.impact) <= 4.0D) {
                // A potion without an origin leaves an empty tag, so a void-only cloud gets the
                // void flag but no origin.
                if (!pending.origin.m_128456_()) {
                    cloud.getPersistentData().m_128365_(SHOT_ORIGIN, pending.origin.m_6426_());
                }
                if (pending.voidShot) {
                    cloud.getPersistentData().m_128379_("UltimateMusketVoidCloud", true);
                }
                // Removing the entry lets each impact hand its data to one cloud at most.
                origins.remove(cloud.m_19749_().m_20148_());
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public void potionImpact(ProjectileImpactEvent event) {
        // Runs last and also sees canceled impacts, but a canceled one is only recorded for
        // void-reach projectiles.
        if (event.isCanceled() && !RocketMusket.isVoidReachProjectile(event.getProjectile())) {
            return;
        }
        if (event.getProjectile().m_9236_().f_46443_
                || !(event.getProjectile() instanceof ThrownPotion potion)
                || !potion.m_7846_().m_150930_(Items.f_42739_)
                || potion.m_19749_() == null) {
            return;
        }
        if (!potion.getPersistentData().m_128441_(SHOT_ORIGIN)
                && !RocketMusket.isVoidReachProjectile(potion)) {
            return;
        }
        Map<UUID, CloudOrigin> origins = CLOUD_ORIGINS.computeIfAbsent(
                potion.m_9236_(), level -> new HashMap<>());
        // Drops entries older than the same 2-tick window that fired uses, so stale impacts never
        // match a later cloud.
        origins.entrySet().removeIf(entry -> potion.m_9236_().m_46467_()
                - entry.getValue().tick > 2L);
        origins.put(potion.m_19749_().m_20148_(), new CloudOrigin(event.getRayTraceResult().m_82450_(),
                potion.getPersistentData().m_128469_(SHOT_ORIGIN).m_6426_(),
                potion.m_9236_().m_46467_(), RocketMusket.isVoidReachProjectile(potion)));
    }

    public static void markAbility(Entity entity, ItemStack musket, Vec3 origin) {
        if (RocketMusket.isRangefinder(musket)) {
            recordOrigin(entity, origin);
        }
    }

    public static void recordOrigin(Entity bullet, Vec3 position) {
        CompoundTag origin = new CompoundTag();
        origin.m_128347_("X", position.f_82479_);
        origin.m_128347_("Y", position.f_82480_);
        origin.m_128347_("Z", position.f_82481_);
        bullet.getPersistentData().m_128365_(SHOT_ORIGIN, origin);
    }

    /**
     * Measured to the centre of the target's bounding box; callers are expected to have checked
     * that SHOT_ORIGIN is present.
     */
    public static double shotDistance(Entity bullet, LivingEntity target) {
        CompoundTag origin = bullet.getPersistentData().m_128469_(SHOT_ORIGIN);
        return target.m_20191_().m_82399_().m_82554_(new Vec3(
                origin.m_128459_("X"), origin.m_128459_("Y"), origin.m_128459_("Z")));
    }

    public static float projectileBonus(Entity projectile, LivingEntity target) {
        if (!projectile.getPersistentData().m_128441_(SHOT_ORIGIN)) {
            return 0.0F;
        }
        // Example: 3 pellets fired from 30 blocks away each add 1.0, so the 3.0 bonus is shared
        // across the pellet hits.
        int pellets = projectile instanceof BulletEntity bullet
                ? Math.max(1, bullet.pelletCount()) : 1;
        return (float) damageBonus(shotDistance(projectile, target)) / pellets;
    }

    public static float projectileDamage(Entity projectile, LivingEntity target, float baseDamage) {
        // Zero or negative base damage comes back unchanged, so a hit that does no damage gets no
        // bonus.
        return baseDamage > 0.0F ? baseDamage + projectileBonus(projectile, target) : baseDamage;
    }

    /**
     * For hits with no projectile entity, the distance is taken from the given origin to the
     * target's centre.
     */
    public static float directAbilityDamage(ItemStack musket, Vec3 origin, LivingEntity target, float baseDamage) {
        return baseDamage > 0.0F && RocketMusket.isRangefinder(musket)
                ? baseDamage + (float) damageBonus(origin.m_82554_(target.m_20191_().m_82399_()))
                : baseDamage;
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void damage(LivingHurtEvent event) {
        if (VoidReachDamage.active(event.getEntity(), event.getSource())) {
            return;
        }
        Entity direct = event.getSource().m_7640_();
        // The tag is read from the direct damaging entity, such as the bullet or an inherited
        // cloud, not from the shooter.
        if (!event.getEntity().m_9236_().f_46443_ && direct != null && event.getAmount() > 0.0F
                && direct.getPersistentData().m_128441_(SHOT_ORIGIN)) {
            event.setAmount(projectileDamage(direct, event.getEntity(), event.getAmount()));
            // At lowest priority the bonus is added after other listeners' changes, and that final
            // amount is what gets recorded.
            RocketMusketEvents.recordFinalRangedDamage(event.getEntity(), event.getAmount());
        }
    }
}
