/*
 * Links musket-mod bullets and players to this mod's musket features on the server. When a bullet
 * fired by a player holding a supported musket joins the level, the gun's Piercing and Punch
 * levels are copied into the bullet's persistent data. The damage handler later reads Punch back
 * to knock the target along the bullet's path. A separate player tick grants experience while a
 * braced wall gun with arcane conduit is held, and it counts ticks per player in a weak map.
 */
package net.daldefen.ultimatemusket.event;

import ewewukek.musketmod.BulletEntity;

import java.util.Map;
import java.util.WeakHashMap;

import net.daldefen.ultimatemusket.compat.RangedEnchantments;
import net.daldefen.ultimatemusket.item.RocketMusket;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class RangedWeaponSupport {
    /**
     * Ticks spent braced per player, reset whenever any guard condition fails.
     */
    private final Map<Player, Integer> coverTicks = new WeakHashMap<>();

    @SubscribeEvent
    public void bullet(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()
            || !(event.getEntity() instanceof BulletEntity bullet)
            || !(bullet.m_19749_() instanceof Player player)) {
            return;
        }
        ItemStack weapon = player.m_21205_();
        if (!RocketMusket.isSupportedMusket(weapon)) return;

        // The levels are copied when the bullet spawns, so switching weapons afterwards does not
        // change a bullet already in flight.
        bullet.getPersistentData().m_128405_("UltimateMusketPiercing",
            RangedEnchantments.level(weapon, Enchantments.f_44961_));
        bullet.getPersistentData().m_128405_("UltimateMusketPunch",
            RangedEnchantments.level(weapon, Enchantments.f_44989_));
    }

    @SubscribeEvent
    public void punch(LivingDamageEvent event) {
        if (VoidReachDamage.active(event.getEntity(), event.getSource())) return;
        // Void reach hits and zero damage skip knockback, and only damage whose direct source is a
        // bullet applies it.
        if (event.getAmount() <= 0.0f) return;
        if (!(event.getSource().m_7640_() instanceof BulletEntity bullet)) return;
        applyPunch(event.getEntity(), bullet);
    }

    public static void applyPunch(LivingEntity target, BulletEntity bullet) {
        int punch = bullet.getPersistentData().m_128451_("UltimateMusketPunch");
        if (punch <= 0) return;

        // Vertical motion is dropped before normalizing, so the push is purely horizontal.
        Vec3 direction = bullet.m_20184_().m_82542_(1.0, 0.0, 1.0).m_82541_();
        // For example, Punch 2 gives 1.2; a void reach volley of 6 pellets gives 0.2 per pellet.
        double strength = punch * 0.6;
        // Split the punch knockback across the pellets of a void reach volley.
        if (RocketMusket.isVoidReachProjectile(bullet)) {
            strength /= Math.max(1, bullet.pelletCount());
        }
        // The direction is negated because knockback pushes away from the given vector, so this
        // pushes the target along the bullet's travel.
        target.m_147240_(strength,
            -direction.f_82479_, -direction.f_82481_);
    }

    @SubscribeEvent
    public void guardExperience(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().m_5776_()) return;
        tickGuard(event.player);
    }

    public void tickGuard(Player player) {
        // Dead, spectator and creative players are excluded, as are players who are not braced or
        // lack the gun, and their counter is dropped.
        if (!player.m_6084_() || player.m_5833_() || player.m_150110_().f_35937_
            || !hasGuardMusket(player)
            || !RocketMusket.isWallGunBraced(player)) {
            coverTicks.remove(player);
            return;
        }
        int ticks = coverTicks.getOrDefault(player, 0) + 1;
        // Every 200 consecutive braced ticks grant one experience point and restart the count.
        if (ticks >= 200) {
            player.m_6756_(1);
            ticks = 0;
        }
        coverTicks.put(player, ticks);
    }

    private static boolean hasGuardMusket(Player player) {
        // Scans each stack returned by m_6167_ for one that is both a wall gun and an arcane
        // conduit.
        for (ItemStack weapon : player.m_6167_()) {
            if (RocketMusket.isWallGun(weapon) && RocketMusket.isArcaneConduit(weapon)) return true;
        }
        return false;
    }
}
