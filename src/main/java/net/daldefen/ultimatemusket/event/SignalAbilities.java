/*
 * Implements two signal shots fired from a player: a "flare" round and a "resonance" round, both
 * Snowball entities tagged in persistent data with a kind, an expiry time and a glowstone flag.
 * `fire` launches the shot. Either `impact` or the timed check in `tick` hands it to `deploy`. A
 * resonance shot marks nearby enemies at once. A flare shot becomes an invisible marker ArmorStand
 * that `tick` lowers, reveals enemies around and re-illuminates until its expiry. The mark effects
 * raise damage taken in `damage`, and the mark event handlers plus `startTracking` send mark add
 * and remove packets to clients.
 */
package net.daldefen.ultimatemusket.event;

import java.util.ArrayList;
import java.util.List;

import net.daldefen.ultimatemusket.item.FlareProjectile;
import net.daldefen.ultimatemusket.registry.SignalRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundRemoveMobEffectPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Vector3f;

public final class SignalAbilities {
    /**
     * Persistent-data keys shared by shots and flare stands; `tick` treats any entity carrying the
     * SIGNAL key as a signal.
     */
    private static final String SIGNAL = "FlintlockSignal";
    private static final String EXPIRES = "FlintlockSignalExpires";
    private static final String FLARE = "flare";
    private static final String RESONANCE = "resonance";
    private static final String GLOWSTONE_FLARE = "FlintlockGlowstoneFlare";
    /**
     * Each tick a flare sinks this far, but it never goes lower than FLARE_GROUND_CLEARANCE above
     * a block it would hit.
     */
    private static final double FLARE_DESCENT_PER_TICK = 0.015D;
    private static final double FLARE_GROUND_CLEARANCE = 0.15D;
    private static final DustParticleOptions RED_FLARE_SPARK =
            new DustParticleOptions(new Vector3f(1.0F, 0.04F, 0.02F), 1.3F);
    private static final DustParticleOptions RED_FLARE_SMOKE =
            new DustParticleOptions(new Vector3f(0.65F, 0.015F, 0.01F), 1.4F);
    private static final DustParticleOptions GOLD_FLARE_SPARK =
            new DustParticleOptions(new Vector3f(1.0F, 0.75F, 0.15F), 1.3F);
    private static final DustParticleOptions GOLD_FLARE_SMOKE =
            new DustParticleOptions(new Vector3f(0.85F, 0.55F, 0.08F), 1.4F);

    /**
     * Builds a plain Snowball for resonance, or a registry FlareProjectile placed at the player's
     * x and z, 0.1 below m_20188_. It tags the shot, then launches it at speed 2.0 or 1.35 with
     * 0.2 spread. The glowstone flag is set only on flare shots whose ammo matches Items.f_42525_.
     * EXPIRES is the level time plus 25 ticks for resonance or 30 for flare, so a shot that hits
     * nothing deploys in mid-air.
     */
    public static void fire(ServerPlayer player, ItemStack ammo, boolean resonance) {
        Snowball shot;
        if (resonance) {
            shot = new Snowball(player.m_284548_(), player);
        } else {
            FlareProjectile flare = new FlareProjectile(
                    SignalRegistry.FLARE_PROJECTILE.get(), player.m_284548_());
            flare.m_5602_(player);
            flare.m_6034_(player.m_20185_(), player.m_20188_() - 0.1D, player.m_20189_());
            shot = flare;
        }
        shot.m_37446_(ammo.m_255036_(1));
        shot.m_20242_(resonance);
        shot.getPersistentData().m_128359_(SIGNAL, resonance ? RESONANCE : FLARE);
        shot.getPersistentData().m_128379_(GLOWSTONE_FLARE, !resonance && ammo.m_150930_(Items.f_42525_));
        shot.getPersistentData().m_128356_(EXPIRES,
                player.m_9236_().m_46467_() + (resonance ? 25L : 30L));
        shot.m_37251_(player, player.m_146909_(), player.m_146908_(), 0F,
                resonance ? 2.0F : 1.35F, 0.2F);
        player.m_284548_().m_7967_(shot);
        player.m_284548_().m_5594_(null, player.m_20183_(),
                resonance ? SoundEvents.f_144243_ : SoundEvents.f_11932_,
                SoundSource.PLAYERS, 1.0F, resonance ? 0.7F : 1.0F);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void impact(ProjectileImpactEvent event) {
        if (event.getProjectile() instanceof Snowball shot
                && shot.getPersistentData().m_128441_(SIGNAL)) {
            event.setCanceled(true);
            if (shot.m_9236_() instanceof ServerLevel level) {
                deploy(level, shot, event.getRayTraceResult().m_82450_());
            }
        }
    }

    @SubscribeEvent
    public void tick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) {
            return;
        }
        // Signals are gathered into a list first, because deploying removes shots and spawns
        // stands while the list is walked.
        List<Entity> signals = new ArrayList<>();
        for (Entity entity : level.m_8583_()) {
            if (entity.getPersistentData().m_128441_(SIGNAL)) {
                signals.add(entity);
            }
        }
        for (Entity entity : signals) {
            // A shot already consumed by `impact` this tick is skipped here. `deploy` also checks
            // this.
            if (entity.m_213877_()) continue;
            long expires = entity.getPersistentData().m_128454_(EXPIRES);
            if (entity instanceof Snowball shot) {
                boolean resonance = RESONANCE.equals(shot.getPersistentData().m_128461_(SIGNAL));
                if (resonance) {
                    level.m_8767_(ParticleTypes.f_123745_, shot.m_20185_(), shot.m_20186_(),
                            shot.m_20189_(), 3, 0.04D, 0.04D, 0.04D, 0.005D);
                } else {
                    level.m_8767_(flareSpark(shot), shot.m_20185_(), shot.m_20186_(),
                            shot.m_20189_(), 5, 0.06D, 0.06D, 0.06D, 0.005D);
                    // Smoke is emitted only on even level times, which halves its density relative
                    // to the sparks.
                    if (level.m_46467_() % 2L == 0L) {
                        level.m_8767_(flareSmoke(shot), shot.m_20185_(), shot.m_20186_(),
                                shot.m_20189_(), 1, 0.04D, 0.04D, 0.04D, 0.003D);
                        level.m_8767_(ParticleTypes.f_123744_, shot.m_20185_(), shot.m_20186_(),
                                shot.m_20189_(), 1, 0.025D, 0.025D, 0.025D, 0.003D);
                    }
                }
                // The expiry airburst: a shot still flying at its EXPIRES time deploys where it
                // currently is.
                if (level.m_46467_() >= expires) {
                    deploy(level, shot, shot.m_20182_());
                }
            } else if (entity instanceof ArmorStand flare) {
                // A flare stand at or past its expiry is removed before it descends or emits
                // anything.
                if (level.m_46467_() >= expires) {
                    flare.m_146870_();
                    continue;
                }
                descendFlare(level, flare);
                revealEnemies(level, flare);
                level.m_8767_(flareSpark(flare), flare.m_20185_(), flare.m_20186_(), flare.m_20189_(),
                        5, 0.05D, 0.08D, 0.05D, 0.005D);
                level.m_8767_(ParticleTypes.f_123744_, flare.m_20185_(), flare.m_20186_(), flare.m_20189_(),
                        1, 0.025D, 0.04D, 0.025D, 0.003D);
                if (level.m_46467_() % 4L == 0L) {
                    level.m_8767_(flareSmoke(flare), flare.m_20185_(), flare.m_20186_() + 0.15D,
                            flare.m_20189_(), 1, 0.04D, 0.1D, 0.04D, 0.005D);
                }
                // Lighting and marking are refreshed every 20 ticks. The 60-tick effects applied
                // in `illuminate` outlast that gap, so marks stay on continuously while a mob is
                // in range.
                if (level.m_46467_() % 20L == 0L) {
                    illuminate(level, flare);
                }
            }
        }
    }

    /**
     * Gold particles for glowstone flares, red otherwise. The flag is copied from shot to stand,
     * so both get the same colour.
     */
    private static DustParticleOptions flareSpark(Entity flare) {
        return flare.getPersistentData().m_128471_(GLOWSTONE_FLARE) ? GOLD_FLARE_SPARK : RED_FLARE_SPARK;
    }

    private static DustParticleOptions flareSmoke(Entity flare) {
        return flare.getPersistentData().m_128471_(GLOWSTONE_FLARE) ? GOLD_FLARE_SMOKE : RED_FLARE_SMOKE;
    }

    /**
     * Casts a ray from the flare down to 0.015 + 0.15 below it. If the ray hits a block, the new y
     * is clamped to at least the hit y + 0.15, and `Math.min` stops the flare from ever moving up.
     * Example: at y 65.10 over ground at 65.0, the target is 65.085, the hit gives 65.15, and
     * min(65.10, 65.15) leaves the flare at 65.10.
     */
    private static void descendFlare(ServerLevel level, ArmorStand flare) {
        Vec3 target = flare.m_20182_().m_82520_(0D, -FLARE_DESCENT_PER_TICK, 0D);
        BlockHitResult hit = level.m_45547_(new ClipContext(
                flare.m_20182_(), target.m_82520_(0D, -FLARE_GROUND_CLEARANCE, 0D),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, flare));
        double nextY = hit.m_6662_() == HitResult.Type.BLOCK
                ? Math.max(target.f_82480_, hit.m_82450_().f_82480_ + FLARE_GROUND_CLEARANCE)
                : target.f_82480_;
        flare.m_6034_(target.f_82479_, Math.min(flare.m_20186_(), nextY), target.f_82481_);
    }

    /**
     * The removed check makes deploy idempotent, so an impact and an expiry landing on the same
     * shot give a single effect. The shot is removed before the effect is applied.
     */
    private static void deploy(ServerLevel level, Snowball shot, Vec3 point) {
        if (shot.m_213877_()) return;
        boolean resonance = RESONANCE.equals(shot.getPersistentData().m_128461_(SIGNAL));
        shot.m_146870_();

        if (resonance) {
            double radius = 12D;
            // The box is a cube, and the squared-distance check trims it to a 12-block sphere.
            // Only living mobs that implement Enemy get the 200-tick mark and the f_19619_ effect.
            for (Mob mob : level.m_45976_(Mob.class, new AABB(point, point).m_82400_(radius))) {
                if (mob instanceof Enemy &&
                        mob.m_20238_(point) <= radius * radius && mob.m_6084_()) {
                    mob.m_7292_(new MobEffectInstance(SignalRegistry.RESONANCE_MARK.get(),
                            200, 0, false, false, false));
                    mob.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 200, 0, false, false));
                }
            }
            // Draws four rings of 64 particles at radii 3, 6, 9 and 12, the last matching the
            // effect radius. Each ring sits 0.15 above the burst point.
            for (int ring = 1; ring <= 4; ring++) {
                for (int i = 0; i < 64; i++) {
                    double angle = i * Math.PI * 2D / 64D;
                    level.m_8767_(ParticleTypes.f_235898_,
                            point.f_82479_ + Math.cos(angle) * ring * 3D,
                            point.f_82480_ + FLARE_GROUND_CLEARANCE,
                            point.f_82481_ + Math.sin(angle) * ring * 3D,
                            1, 0D, 0.05D, 0D, 0.005D);
                }
            }
            level.m_5594_(null, BlockPos.m_274446_(point), SoundEvents.f_215750_,
                    SoundSource.PLAYERS, 0.6F, 1.5F);
        } else {
            // The stand sits 0.15 above the impact point and gets the Marker tag and flags from
            // m_6842_, m_20242_, m_20331_ and m_20225_. It carries the kind "flare", the copied
            // glowstone flag, and a lifetime of 400 ticks for glowstone or 300 for plain.
            ArmorStand flare = new ArmorStand(level,
                    point.f_82479_, point.f_82480_ + FLARE_GROUND_CLEARANCE, point.f_82481_);
            CompoundTag markerData = new CompoundTag();
            markerData.m_128379_("Marker", true);
            flare.m_7378_(markerData);
            flare.m_6842_(true);
            flare.m_20242_(true);
            flare.m_20331_(true);
            flare.m_20225_(true);
            flare.getPersistentData().m_128359_(SIGNAL, FLARE);
            flare.getPersistentData().m_128379_(GLOWSTONE_FLARE,
                    shot.getPersistentData().m_128471_(GLOWSTONE_FLARE));
            flare.getPersistentData().m_128356_(EXPIRES, level.m_46467_()
                    + (shot.getPersistentData().m_128471_(GLOWSTONE_FLARE) ? 400L : 300L));
            level.m_7967_(flare);
            // Reveal and light at once so the first effect does not wait for a 20-tick boundary in
            // `tick`.
            revealEnemies(level, flare);
            illuminate(level, flare);
        }
    }

    /**
     * Does nothing for plain flares. For glowstone flares it scans 64 blocks below to 8 above and
     * trims to a 20-block horizontal circle. For each living Enemy there, it removes f_19609_ and
     * resets the m_20145_ flag.
     */
    private static void revealEnemies(ServerLevel level, ArmorStand flare) {
        if (!flare.getPersistentData().m_128471_(GLOWSTONE_FLARE)) return;
        Vec3 center = flare.m_20182_();
        for (Mob mob : level.m_6443_(Mob.class,
                new AABB(center.f_82479_ - 20D, center.f_82480_ - 64D, center.f_82481_ - 20D,
                        center.f_82479_ + 20D, center.f_82480_ + 8D, center.f_82481_ + 20D),
                mob -> mob instanceof Enemy && mob.m_6084_())) {
            if (horizontalDistanceSqr(mob.m_20182_(), center) > 20D * 20D) continue;
            if (mob.m_21023_(MobEffects.f_19609_)) {
                mob.m_21195_(MobEffects.f_19609_);
            }
            if (mob.m_20145_()) {
                mob.m_6842_(false);
            }
        }
    }

    private static void illuminate(ServerLevel level, ArmorStand flare) {
        Vec3 center = flare.m_20182_();
        // Glowstone flares mark within 20 blocks and light within 16; plain flares use 16 and 12.
        int radius = flare.getPersistentData().m_128471_(GLOWSTONE_FLARE) ? 20 : 16;
        int lightRadius = flare.getPersistentData().m_128471_(GLOWSTONE_FLARE) ? 16 : 12;
        for (Mob mob : level.m_45976_(Mob.class,
                new AABB(center.f_82479_ - radius, center.f_82480_ - 64D, center.f_82481_ - radius,
                        center.f_82479_ + radius, center.f_82480_ + 8D, center.f_82481_ + radius))) {
            // Every living mob in the circle gets f_19619_, not only enemies. Only Enemy mobs get
            // a mark, and the kind of mark follows the glowstone flag.
            if (mob.m_6084_() && horizontalDistanceSqr(mob.m_20182_(), center) <= radius * radius) {
                mob.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 60, 0, false, false));
                if (mob instanceof Enemy) {
                    MobEffect mark = flare.getPersistentData().m_128471_(GLOWSTONE_FLARE)
                            ? SignalRegistry.GLOWSTONE_FLARE_MARK.get() : SignalRegistry.FLARE_MARK.get();
                    mob.m_7292_(new MobEffectInstance(mark, 60, 0, false, false, false));
                }
            }
        }

        // Samples a grid every 4 blocks inside the light circle. For lightRadius 12, x and z run
        // -12 to 12 in 7 steps, and corners such as (12, 12) are skipped because 288 > 144.
        for (int x = -lightRadius; x <= lightRadius; x += 4) {
            for (int z = -lightRadius; z <= lightRadius; z += 4) {
                if (x * x + z * z > lightRadius * lightRadius) continue;
                BlockPos start = BlockPos.m_274446_(center).m_7918_(x, 0, z);
                if (!level.m_46805_(start)) continue;
                // From the flare's height, scans down at most 64 blocks and stops above m_141937_.
                // A light goes just above the first block whose state passes m_60804_. Unloaded
                // columns are skipped by the check above.
                for (int depth = 0; depth <= 64 && start.m_123342_() - depth > level.m_141937_(); depth++) {
                    BlockPos ground = start.m_6625_(depth);
                    if (level.m_8055_(ground).m_60804_(level, ground)) {
                        placeLight(level, ground.m_7494_()); break;
                    }
                }
            }
        }
        // A light is also placed at the flare's own block, so the flare lights its position even
        // over a void or deep drop.
        placeLight(level, flare.m_20183_());
    }

    private static void placeLight(ServerLevel level, BlockPos pos) {
        // Places FLARE_LIGHT with update flags 3, and only where the m_46739_ check passes and the
        // current state satisfies m_60795_. Other blocks are never overwritten.
        if (level.m_46739_(pos) && level.m_8055_(pos).m_60795_()) {
            level.m_7731_(pos, SignalRegistry.FLARE_LIGHT.get().m_49966_(), 3);
        }
    }

    /**
     * Reports whether any unexpired "flare" stand covers the position horizontally. The limit is
     * 441 (21²) for glowstone and 289 (17²) for plain, one block wider than the radii `illuminate`
     * uses. The search box is padded to 21 horizontally and 66 vertically to match.
     */
    public static boolean isLitByFlare(ServerLevel level, BlockPos pos) {
        for (ArmorStand flare : level.m_45976_(ArmorStand.class, new AABB(pos).m_82377_(21D, 66D, 21D))) {
            if (FLARE.equals(flare.getPersistentData().m_128461_(SIGNAL))
                    && flare.getPersistentData().m_128454_(EXPIRES) > level.m_46467_()
                    && horizontalDistanceSqr(flare.m_20182_(), Vec3.m_82512_(pos))
                    <= (flare.getPersistentData().m_128471_(GLOWSTONE_FLARE) ? 441D : 289D)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ignores y, which is why every flare check pairs it with a tall bounding box.
     */
    private static double horizontalDistanceSqr(Vec3 a, Vec3 b) {
        return (a.f_82479_ - b.f_82479_) * (a.f_82479_ - b.f_82479_)
                + (a.f_82481_ - b.f_82481_) * (a.f_82481_ - b.f_82481_);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void damage(LivingDamageEvent event) {
        if (VoidReachDamage.active(event.getEntity(), event.getSource())) return;
        if (!event.getEntity().m_9236_().f_46443_ && hasDetectionMark(event.getEntity())) {
            event.setAmount(markDamage(event.getEntity(), event.getAmount()));
        }
    }

    /**
     * Example: 10 damage becomes 13 with a glowstone mark, or 11.5 with only a resonance or plain
     * flare mark. An unmarked target gets the amount back unchanged.
     */
    public static float markDamage(LivingEntity target, float amount) {
        return hasDetectionMark(target)
                ? amount * (target.m_21023_(SignalRegistry.GLOWSTONE_FLARE_MARK.get()) ? 1.30F : 1.15F)
                : amount;
    }

    @SubscribeEvent
    public void markAdded(MobEffectEvent.Added event) {
        // Only the three detection marks are sent, and only from a server level, through the chunk
        // source's m_8394_.
        if (event.getEntity().m_9236_() instanceof ServerLevel level
                && isDetectionMark(event.getEffectInstance().m_19544_())) {
            level.m_7726_().m_8394_(event.getEntity(),
                    new ClientboundUpdateMobEffectPacket(event.getEntity().m_19879_(), event.getEffectInstance()));
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void markRemoved(MobEffectEvent.Remove event) {
        if (isDetectionMark(event.getEffect())) {
            syncMarkRemoval(event.getEntity(), event.getEffect());
        }
    }

    @SubscribeEvent
    public void markExpired(MobEffectEvent.Expired event) {
        // The effect instance of an Expired event can be null, so it is checked before reading its
        // effect.
        if (event.getEffectInstance() != null && isDetectionMark(event.getEffectInstance().m_19544_())) {
            syncMarkRemoval(event.getEntity(), event.getEffectInstance().m_19544_());
        }
    }

    /**
     * Compares against the three registry marks by identity.
     */
    private static boolean isDetectionMark(MobEffect effect) {
        return effect == SignalRegistry.RESONANCE_MARK.get() || effect == SignalRegistry.FLARE_MARK.get()
                || effect == SignalRegistry.GLOWSTONE_FLARE_MARK.get();
    }

    /**
     * Any one of the three marks gives the same red outline; mobs with none get -1.
     */
    public static int detectionOutlineColor(LivingEntity mob) {
        // -1 means no detection outline colour
        return hasDetectionMark(mob) ? 0xFF3030 : -1;
    }

    private static boolean hasDetectionMark(LivingEntity mob) {
        return mob.m_21023_(SignalRegistry.RESONANCE_MARK.get())
                || mob.m_21023_(SignalRegistry.FLARE_MARK.get())
                || mob.m_21023_(SignalRegistry.GLOWSTONE_FLARE_MARK.get());
    }

    @SubscribeEvent
    public void startTracking(PlayerEvent.StartTracking event) {
        // Send the mob's active detection marks to a player who starts tracking it.
        if (event.getEntity() instanceof ServerPlayer player
                && event.getTarget() instanceof LivingEntity mob) {
            // Only detection marks are sent here; other active effects are ignored.
            for (MobEffectInstance effect : mob.m_21220_()) {
                if (isDetectionMark(effect.m_19544_())) {
                    player.f_8906_.m_9829_(
                            new ClientboundUpdateMobEffectPacket(mob.m_19879_(), effect));
                }
            }
        }
    }

    /**
     * Sends the remove packet only from a server level. It mirrors the add packet sent in
     * `markAdded` and `startTracking`.
     */
    private static void syncMarkRemoval(LivingEntity mob, MobEffect effect) {
        if (mob.m_9236_() instanceof ServerLevel level) {
            level.m_7726_().m_8394_(mob,
                    new ClientboundRemoveMobEffectPacket(mob.m_19879_(), effect));
        }
    }
}
