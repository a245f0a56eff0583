/*
 * Checks that a musket shot, melee hit or projectile marked for void reach still damages a mob
 * whose overrides turn ordinary harm away. Guarded is that mob, and every test starts from a new
 * level with a joined player and a fresh Guarded. Three helpers drive the hits. shoot hands a
 * bullet's hit straight to the cow, fly launches a marked projectile along +z and ticks the level,
 * and with keeps a Forge listener on the shared bus only while one action runs. The assertions
 * read the cow's health, its counters and the level's playedSounds, and each number is measured
 * from the starting 100.
 */
package net.daldefen.ultimatemusket.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ewewukek.musketmod.BulletEntity;
import ewewukek.musketmod.Config;
import ewewukek.musketmod.GunItem;
import ewewukek.musketmod.Items;

import java.util.function.Consumer;

import net.daldefen.ultimatemusket.TestGame;
import net.daldefen.ultimatemusket.item.AmethystProjectile;
import net.daldefen.ultimatemusket.item.RocketMusket;
import net.daldefen.ultimatemusket.registry.SignalRegistry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.loading.StandInLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class VoidReachTest {
    /**
     * Two different sounds, returned by Guarded's m_7975_ and m_5592_ overrides, so playedSounds
     * can show whether a hit played the hurt sound, the death sound or both.
     */
    private static final SoundEvent HURT = SoundEvents.f_11911_, DEATH = SoundEvents.f_11912_;

    /** Rejects hits, attacks, blasts and fire, and skips the death body, four blocks ahead of the player. */
    static final class Guarded extends Cow {
        /**
         * Counts calls to m_6668_; the lethal test expects exactly one, even though its death
         * listener cancels and heals.
         */
        int drops;
        /**
         * Keeps the last amount passed to m_6472_; onlyArmorReducesAMarkedHit expects the bullet's
         * raw 10 here, not the reduced amount.
         */
        float armorHit;

        /**
         * Every health assertion counts down from the 100 set here.
         */
        Guarded(ServerLevel level) {
            super(EntityType.f_20557_, level);
            m_21051_(Attributes.f_22276_).m_22100_(100);
            m_21153_(100);
            m_6034_(0, 1, 4);
            // Constructing a Guarded also spawns it, so the second one in the melee test joins the
            // level with no further call.
            level.m_7967_(this);
        }

        @Override public boolean m_6469_(DamageSource source, float amount) { return false; }
        @Override public void m_6667_(DamageSource source) { }
        @Override protected void m_6472_(DamageSource source, float amount) { armorHit = amount; }
        @Override protected void m_6668_(DamageSource source) { drops++; }
        @Override public boolean m_6097_() { return false; }
        @Override public boolean m_7313_(Entity attacker) { return true; }
        @Override public boolean m_6128_() { return true; }
        @Override public boolean m_5825_() { return true; }
        @Override public SoundEvent m_5592_() { return DEATH; }
        @Override protected SoundEvent m_7975_(DamageSource source) { return HURT; }
    }

    private ServerLevel level;
    private ServerPlayer player;
    private Guarded cow;

    @BeforeAll
    static void boot() {
        TestGame.boot();
    }

    @BeforeEach
    void join() {
        level = StandInLoader.newLevel();
        player = StandInLoader.join(level, "Steve");
        cow = new Guarded(level);
    }

    private static ItemStack voidMusket() {
        ItemStack gun = new ItemStack(Items.MUSKET);
        RocketMusket.addVoidReach(gun);
        return gun;
    }

    /**
     * The hit goes straight into m_5790_ on the cow, so nothing about flight or aim is involved;
     * an unmarked call is the control that must leave health alone.
     */
    private void shoot(boolean marked, int pellets) {
        BulletEntity bullet = new BulletEntity(level);
        bullet.m_5602_(player);
        bullet.damage = 10;
        bullet.setPelletCount(pellets);
        bullet.m_20254_(1);
        if (marked) RocketMusket.markVoidReachProjectile(bullet);
        bullet.m_5790_(new EntityHitResult(cow));
    }

    /**
     * Listeners nest, as in the cancelled-event test; the finally block removes each one even when
     * the body throws, because EVENT_BUS is static and a leftover cancelling listener would break
     * later tests.
     */
    private <T extends Event> void with(Class<T> type, Consumer<T> listener, Runnable body) {
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, type, listener);
        try {
            body.run();
        } finally {
            MinecraftForge.EVENT_BUS.unregister(listener);
        }
    }

    /**
     * Any drop in health passes; the amount is not checked.
     */
    private void hurts(Runnable act) {
        float before = cow.m_21223_();
        act.run();
        assertTrue(cow.m_21223_() < before);
    }

    /**
     * At 1.5 per tick along z, four ticks cover 6 blocks and carry the shot past the cow at z = 4.
     * The shot is marked before it is added to the level.
     */
    private void fly(Projectile shot) {
        shot.m_5602_(player);
        shot.m_6034_(0, 1.5, 0);
        shot.m_20256_(new Vec3(0, 0, 1.5));
        RocketMusket.markVoidReachProjectile(shot);
        level.m_7967_(shot);
        for (int i = 0; i < 4; i++) level.tick();
    }

    @Test
    void voidReachShotHitsAnArmoredMobThatRejectsDamage() {
        ItemStack gun = voidMusket();
        GunItem.setLoaded(gun, true);
        // The reach value before firing, so the check after one tick measures a rise of exactly
        // 0.25.
        double reach = player.m_21133_(ForgeMod.ENTITY_REACH.get());
        player.m_21008_(InteractionHand.MAIN_HAND, gun);
        cow.m_21051_(Attributes.f_22284_).m_22100_(10);
        gun.m_41720_().m_7203_(level, player, InteractionHand.MAIN_HAND);
        level.tick();
        assertEquals(reach + 0.25, player.m_21133_(ForgeMod.ENTITY_REACH.get()), 1e-6);
        // Expected loss is Config.musketDamage run through CombatRules.m_19272_ with the 10 set on
        // f_22284_, so the cow's refusal is bypassed but that attribute still reduces the hit.
        assertEquals(100 - CombatRules.m_19272_(Config.musketDamage, 10, 0), cow.m_21223_(), 1e-3);
    }

    @Test
    void onlyArmorReducesAMarkedHit() {
        cow.m_21051_(Attributes.f_22284_).m_22100_(20);
        cow.m_21051_(Attributes.f_22285_).m_22100_(8);
        cow.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 600, 4));
        cow.m_7911_(50);
        cow.m_20331_(true);
        cow.f_19802_ = 100;
        // With every one of these settings in place an unmarked shot leaves the full 100.
        shoot(false, 1);
        assertEquals(100, cow.m_21223_());
        shoot(true, 1);
        // Only the two attribute values, 20 and 8, enter the expected loss. The effect, the
        // m_7911_ value, m_20331_ and f_19802_ take nothing off the bullet's 10.
        assertEquals(100 - CombatRules.m_19272_(10, 20, 8), cow.m_21223_(), 1e-3);
        // The 50 given to m_7911_ is still there, so the marked hit did not consume it.
        assertEquals(50, cow.m_6103_());
        assertEquals(10, cow.armorHit);
        assertTrue(cow.m_20094_() > 0);
        assertTrue(level.playedSounds.contains(HURT) && !level.playedSounds.contains(DEATH));
    }

    @Test
    void cancelledAndReentrantDamageEventsNeitherStopNorRepeatTheHit() {
        int[] hurts = {0};
        // The attack event is cancelled. The hurt listener cancels too, zeroes the amount and
        // calls VoidReachDamage.hurt for 100 from inside the hit.
        with(LivingAttackEvent.class, e -> e.setCanceled(true), () -> with(LivingHurtEvent.class, e -> {
            hurts[0]++;
            e.setCanceled(true);
            e.setAmount(0);
            VoidReachDamage.hurt(cow, e.getSource(), 100);
        }, () -> shoot(true, 1)));
        // 100 minus the bullet's 10 leaves 90, so the hit landed once at full strength while the
        // nested 100 was not applied. The count of 1 shows the hurt event was not raised again.
        assertEquals(90, cow.m_21223_(), 1e-3);
        assertEquals(1, hurts[0]);
    }

    @Test
    void lethalHitRunsTheDeathBodyOnceDespiteOverrideAndCancelledDeath() {
        // 5 health against the bullet's 10 makes the hit lethal.
        cow.m_21153_(5);
        with(LivingDeathEvent.class, e -> {
            e.setCanceled(true);
            e.getEntity().m_21153_(100);
        }, () -> shoot(true, 1));
        // The listener cancels the death and heals to 100, yet health ends at 0, drops is 1 and
        // m_21232_ names the player.
        assertEquals(0, cow.m_21223_());
        assertEquals(1, cow.drops);
        assertSame(player, cow.m_21232_());
        assertTrue(level.playedSounds.contains(DEATH) && !level.playedSounds.contains(HURT));
    }

    @Test
    void voidMeleeGetsPastACancelledAttackAndAMobThatSkipsIt() {
        // A second target one block to the side of the cow, which a bayonet sweep must also reach.
        Guarded beside = new Guarded(level);
        beside.m_6034_(1, 1, 4);
        // Two blocks short of the cow at z = 4.
        player.m_6034_(0, 1, 2);
        // Five ticks recharge the attack strength, so a hit deals the player's full 1.
        for (int i = 0; i < 5; i++) level.tick();
        ItemStack bayonet = new ItemStack(Items.MUSKET_WITH_BAYONET);
        RocketMusket.addVoidReach(bayonet);
        with(AttackEntityEvent.class, e -> e.setCanceled(true), () -> {
            // Control: a musket without void reach is stopped by the cancelled attack event and
            // leaves 100.
            player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.MUSKET));
            player.m_5706_(cow);
            assertEquals(100, cow.m_21223_());
            player.m_21008_(InteractionHand.MAIN_HAND, bayonet);
            player.m_5706_(cow);
        });
        // The bayonet's sweep reaches the mob beside the target the same way.
        assertEquals(99, cow.m_21223_(), 1e-3);
        assertEquals(99, beside.m_21223_(), 1e-3);
    }

    @Test
    void everyMarkedCarrierReachesTheMob() {
        Snowball blast = new Snowball(level, player);
        RocketMusket.markVoidReachProjectile(blast);
        // One empty compound in the Explosions list, so the rocket's Fireworks tag is not empty.
        ItemStack rocket = new ItemStack(net.minecraft.world.item.Items.f_42688_);
        ListTag stars = new ListTag();
        stars.add(new CompoundTag());
        rocket.m_41698_("Fireworks").m_128365_("Explosions", stars);
        // Impacts are cancelled only for the four flying carriers; the pellet shot, the explosion
        // and the effect below run without a listener.
        with(ProjectileImpactEvent.class, e -> e.setCanceled(true), () -> {
            // The Arrow's constructor coordinates do not matter, since fly moves it to its launch
            // point.
            hurts(() -> fly(new Arrow(level, 0, 0, 0)));
            hurts(() -> fly(new SmallFireball(level, player, 0, 0, 1)));
            hurts(() -> fly(new FireworkRocketEntity(level, rocket, player, 0, 0, 0, true)));
            hurts(() -> fly(new AmethystProjectile(SignalRegistry.AMETHYST_PROJECTILE.get(), level)));
        });
        // Four pellets instead of one.
        hurts(() -> shoot(true, 4));
        // An explosion at the cow's position whose source is the marked snowball.
        hurts(() -> level.m_254849_(blast, 0, 1, 4, 1, Level.ExplosionInteraction.NONE));
        // The effect f_19602_ applied with the marked snowball as the direct source and the player
        // as the indirect one.
        hurts(() -> MobEffects.f_19602_.m_19461_(blast, player, cow, 0, 1));
    }
}
