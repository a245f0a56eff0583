/*
 * Forge game tests for the Void Reach musket upgrade. A marked projectile or attack is expected to
 * get past the target's own rejection, caps, cancelled events and immunities while still losing
 * damage to armor, and unmarked damage is expected to stay unaffected. GuardedCow supplies the
 * resistant target, switched by its mode field. player, cow and bullet build a shooter at block
 * (10,3,6), a cow four blocks along +z at (10,3,10) and a bullet heading along +z, and hit
 * delivers the impact directly. Most tests derive the expected loss with CombatRules.m_19272_ and
 * compare it through close; listeners added to the shared Forge bus are removed in finally blocks.
 */
package net.daldefen.ultimatemusket.gametest;

import com.mojang.authlib.GameProfile;

import ewewukek.musketmod.BulletEntity;
import ewewukek.musketmod.Config;
import ewewukek.musketmod.GunItem;
import ewewukek.musketmod.Items;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.daldefen.ultimatemusket.compat.VoidLivingAccess;
import net.daldefen.ultimatemusket.event.AmethystResonance;
import net.daldefen.ultimatemusket.event.RangefinderUpgrade;
import net.daldefen.ultimatemusket.event.RocketMusketEvents;
import net.daldefen.ultimatemusket.event.VoidReachDamage;
import net.daldefen.ultimatemusket.item.AmethystProjectile;
import net.daldefen.ultimatemusket.item.MobileDispenser;
import net.daldefen.ultimatemusket.item.RocketMusket;
import net.daldefen.ultimatemusket.registry.SignalRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

@GameTestHolder("ultimatemusket")
@PrefixGameTestTemplate(false)
public final class VoidReachGameTests {

    // Test cow whose mode selects a different way of rejecting, capping or hiding damage.
    public static final class GuardedCow extends Cow {
        /**
         * 0 adds nothing. 1, 7 and 8 reject m_6469_ outright, and 2 caps its amount at 1. 3
         * refuses lower values in m_21153_, 4 skips the inherited m_6667_, and 5 flips m_6097_ and
         * m_7313_. 6 forces m_5825_ and m_6128_ true, 7 forces only m_6128_, and 8 keeps its own
         * customHealth.
         */
        int mode;
        /**
         * Counts m_6667_ calls in every mode, including mode 4, where super is skipped.
         */
        int deaths;
        /**
         * Counts m_6668_ calls; the lethal test requires exactly one per kill.
         */
        int drops;
        /**
         * Read and written only in mode 8, where m_21153_ and m_21223_ use it instead of the
         * inherited value. It starts at 1000 to match the base value set in the constructor.
         */
        float customHealth = 1000;

        /**
         * Sets attribute f_22276_ to 1000, then passes 1000 through m_21153_. mode is still 0 at
         * this point, so the override forwards the value to super.
         */
        GuardedCow(Level level) {
            super(EntityType.f_20557_, level);
            m_21051_(Attributes.f_22276_).m_22100_(1000);
            m_21153_(1000);
            m_21557_(true);
            m_20242_(true);
        }

        @Override
        public boolean m_6469_(DamageSource source, float amount) {
            // These modes reject every call, so any health loss in their tests must arrive by a
            // route that does not pass through this method.
            if (mode == 1 || mode == 7 || mode == 8) return false;
            // Mode 2 forwards at most 1, so a 10-point shot becomes 1. A test that still reads 990
            // in this mode shows the shot took another route.
            return super.m_6469_(source, mode == 2 ? Math.min(1, amount) : amount);
        }

        @Override
        public void m_21153_(float health) {
            // Mode 3 forwards only values at or above the current one. From 1000, a call with 990
            // is dropped, while a reset to 1000 still goes through.
            if (mode == 8) customHealth = health;
            else if (mode != 3 || health >= m_21223_()) super.m_21153_(health);
        }

        /**
         * Mode 8 reports customHealth, so a reading of 990 here means the change went through the
         * m_21153_ override above.
         */
        @Override
        public float m_21223_() { return mode == 8 ? customHealth : super.m_21223_(); }

        @Override
        public void m_6667_(DamageSource source) {
            deaths++;
            // Mode 4 records the call but skips the inherited handling; the lethal test still
            // expects loot and kill credit in that mode.
            if (mode != 4) super.m_6667_(source);
        }

        @Override
        protected void m_6668_(DamageSource source) {
            drops++;
            super.m_6668_(source);
        }

        /**
         * Mode 5 makes m_6097_ false and m_7313_ true; the melee test uses this to show a bayonet
         * hit still lands.
         */
        @Override public boolean m_6097_() { return mode != 5 && super.m_6097_(); }
        @Override public boolean m_7313_(Entity entity) { return mode == 5 || super.m_7313_(entity); }
        /**
         * Mode 7 forces m_6128_ true on top of its m_6469_ rejection; the explosion test relies on
         * that pair.
         */
        @Override public boolean m_5825_() { return mode == 6 || super.m_5825_(); }
        @Override public boolean m_6128_() { return mode == 6 || mode == 7 || super.m_6128_(); }
    }

    /**
     * Plain musket stack carrying the Void Reach upgrade through RocketMusket.addVoidReach.
     */
    private static ItemStack gun() {
        ItemStack stack = new ItemStack(Items.MUSKET);
        RocketMusket.addVoidReach(stack);
        return stack;
    }

    private static ServerPlayer player(GameTestHelper h, ItemStack gun) {
        // A random UUID gives every call its own profile rather than reusing one fake player
        // across tests.
        FakePlayer p = FakePlayerFactory.get(h.m_177100_(), new GameProfile(UUID.randomUUID(), "VoidReach"));
        p.m_143403_(GameType.SURVIVAL);
        // The inventory is cleared before the gun goes into the main hand, so no other item can
        // affect the shot.
        p.m_150109_().m_6211_();
        p.m_21008_(InteractionHand.MAIN_HAND, gun);
        p.m_146884_(h.m_177449_(new BlockPos(10, 3, 6)).m_252807_());
        p.m_146922_(0); p.m_146926_(0);
        return p;
    }

    /**
     * The cow is positioned but not added to the level. Tests that need ticking collisions call
     * m_7967_ themselves.
     */
    private static GuardedCow cow(GameTestHelper h, int mode) {
        GuardedCow cow = new GuardedCow(h.m_177100_());
        cow.m_146884_(h.m_177449_(new BlockPos(10, 3, 10)).m_252807_());
        cow.mode = mode;
        return cow;
    }

    /**
     * Builds a 10-damage bullet owned by p at p.m_146892_(), moving along +z with 120 passed to
     * setVelocity. It is never added to the level. enabled decides whether the Void Reach mark is
     * applied, so marked and plain shots from the same owner can be compared.
     */
    private static BulletEntity bullet(GameTestHelper h, ServerPlayer p, boolean enabled) {
        BulletEntity bullet = new BulletEntity(h.m_177100_());
        bullet.m_5602_(p);
        bullet.m_146884_(p.m_146892_());
        bullet.setVelocity(120, new Vec3(0, 0, 1));
        bullet.damage = 10;
        if (enabled) RocketMusket.markVoidReachProjectile(bullet);
        return bullet;
    }

    private static void hit(BulletEntity bullet, LivingEntity target) {
        // Calls the impact handler with an entity result directly, skipping flight and collision,
        // so each call is exactly one hit.
        bullet.m_5790_(new EntityHitResult(target));
    }

    private static void close(GameTestHelper h, float expected, float actual, String message) {
        // Uses an absolute tolerance of 0.015: an expected 990 accepts 989.99 but fails 989.98.
        // The failure text carries both values.
        h.m_246336_(Math.abs(expected - actual) < 0.015, message + ": expected=" + expected + ", actual=" + actual);
    }

    @GameTest(m_177046_ = "signal_empty")
    public static void actualBulletsDefeatRejectedCappedAndBlockedHealthDamage(GameTestHelper h) {
        ServerPlayer p = player(h, gun());
        // Each of modes 0, 1, 2, 3 and 8 gets a fresh cow and bullet. In every mode the 10-point
        // shot must bring the reading to 990, whether m_6469_ is rejected or capped, or health
        // writes are refused or redirected.
        for (int mode : new int[] {0, 1, 2, 3, 8}) {
            GuardedCow target = cow(h, mode);
            BulletEntity shot = bullet(h, p, true);
            hit(shot, target);
            close(h, 990, target.m_21223_(), "Protection mode " + mode + " defeated Void Reach");
            target.m_146870_();
            shot.m_146870_();
        }
        // A second pass sets m_20331_(true) and f_19802_ = 100 on a mode 0 cow, which the message
        // calls the invulnerable flag and cooldown. The shot must still remove 10.
        GuardedCow target = cow(h, 0);
        target.m_20331_(true);
        target.f_19802_ = 100;
        BulletEntity shot = bullet(h, p, true);
        hit(shot, target);
        close(h, 990, target.m_21223_(), "Invulnerable flag/cooldown defeated Void Reach");
        shot.m_146870_();
        target.m_146870_();
        h.m_177412_();
    }

    @GameTest(m_177046_ = "signal_empty")
    public static void armorAndToughnessAreTheOnlyDefensiveDamageReduction(GameTestHelper h) {
        ServerPlayer p = player(h, gun());
        // Mode 3 blocks every decrease through m_21153_, and m_20331_(true) is set as well, so any
        // loss must come through the Void path.
        GuardedCow target = cow(h, 3);
        target.m_21051_(Attributes.f_22284_).m_22100_(20);
        target.m_21051_(Attributes.f_22285_).m_22100_(8);
        ItemStack chest = new ItemStack(net.minecraft.world.item.Items.f_42473_);
        chest.m_41663_(Enchantments.f_44965_, 4);
        target.m_8061_(EquipmentSlot.CHEST, chest);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 600, 4));
        target.m_7911_(500);
        target.m_20331_(true);
        // The expectation applies only m_19272_ with the cow's m_21230_ and its f_22285_
        // attribute. The enchanted chest piece, the effect at amplifier 4 and the 500 from m_7911_
        // are left out, so any extra reduction from them would break the match.
        float expected = CombatRules.m_19272_(10, target.m_21230_(), (float) target.m_21133_(Attributes.f_22285_));
        // Guards the fixture: if the formula removed nothing or everything, the comparison below
        // would prove nothing.
        h.m_246336_(expected > 0 && expected < 10, "Armor fixture is ineffective");
        BulletEntity shot = bullet(h, p, true);
        hit(shot, target);
        close(h, 1000 - expected, target.m_21223_(), "Armor-only mitigation failed");
        // m_6103_ must still read 500, which shows the damage went to health and not to the value
        // set by m_7911_.
        close(h, 500, target.m_6103_(), "Void damage was spent on absorption");
        target.m_146870_(); shot.m_146870_(); h.m_177412_();
    }

    @GameTest(m_177046_ = "signal_empty")
    public static void canceledDamageEventsAndRecursiveCallbacksCannotBlockOrDuplicateHit(GameTestHelper h) {
        ServerPlayer p = player(h, gun());
        GuardedCow target = cow(h, 0);
        BulletEntity shot = bullet(h, p, true);
        // A single-element array lets the lambda count while the captured variable stays
        // effectively final.
        int[] notifications = {0};
        // Each listener filters on this target, because the bus is shared with everything else
        // running in the level.
        Consumer<LivingAttackEvent> attack = e -> { if (e.getEntity() == target) e.setCanceled(true); };
        Consumer<LivingHurtEvent> hurt = e -> {
            if (e.getEntity() == target) {
                notifications[0]++;
                e.setAmount(0);
                e.setCanceled(true);
                // Re-enters VoidReachDamage.hurt for 100 from inside the event. The 990 check
                // shows that the nested call adds nothing, and the counter shows the listener ran
                // once.
                VoidReachDamage.hurt(target, e.getSource(), 100);
            }
        };
        Consumer<LivingDamageEvent> damage = e -> { if (e.getEntity() == target) { e.setAmount(0); e.setCanceled(true); } };
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, LivingAttackEvent.class, attack);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, LivingHurtEvent.class, hurt);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, LivingDamageEvent.class, damage);
        try {
            hit(shot, target);
            close(h, 990, target.m_21223_(), "Canceled/recursive damage changed the hit");
            h.m_246336_(notifications[0] == 1, "Recursive hit was dispatched twice");
        } finally {
            MinecraftForge.EVENT_BUS.unregister(attack);
            MinecraftForge.EVENT_BUS.unregister(hurt);
            MinecraftForge.EVENT_BUS.unregister(damage);
            shot.m_146870_(); target.m_146870_();
        }
        h.m_177412_();
    }

    @GameTest(m_177046_ = "signal_empty")
    public static void realMeleeRetainsSharpnessSocketSprintAndArmorAgainstUnattackableMob(GameTestHelper h) {
        ItemStack stack = new ItemStack(Items.MUSKET_WITH_BAYONET);
        RocketMusket.addVoidReach(stack);
        RocketMusket.addSocketBayonet(stack);
        stack.m_41663_(Enchantments.f_44977_, 3);
        ServerPlayer p = player(h, stack);
        // Adds the stack's MAINHAND modifiers to the player's attributes, so m_21133_(f_22281_)
        // below reflects the held weapon.
        p.m_21204_().m_22178_(stack.m_41638_(EquipmentSlot.MAINHAND));
        p.m_6853_(true);
        p.m_6858_(true);
        // Writes 100 into the private LivingEntity field f_20922_ by reflection.
        ObfuscationReflectionHelper.setPrivateValue(LivingEntity.class, p, 100, "f_20922_");
        GuardedCow target = cow(h, 5);
        target.m_21051_(Attributes.f_22284_).m_22100_(10);
        // Cancels every AttackEntityEvent from this player, so the melee damage must land despite
        // the cancellation.
        Consumer<AttackEntityEvent> cancel = e -> { if (e.getEntity() == p) e.setCanceled(true); };
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, AttackEntityEvent.class, cancel);
        // Raw damage is the attribute value plus two flat bonuses of 2 each. Armor 10 with zero
        // toughness is then applied once.
        float raw = (float) p.m_21133_(Attributes.f_22281_) + 2 + 2;
        float expected = CombatRules.m_19272_(raw, target.m_21230_(), 0);
        try {
            p.m_5706_(target);
            close(h, 1000 - expected, target.m_21223_(), "Melee damage/cancellation/armor or socket synergy failed");
        } finally {
            MinecraftForge.EVENT_BUS.unregister(cancel); target.m_146870_();
        }
        h.m_177412_();
    }

    @GameTest(m_177046_ = "signal_empty")
    public static void offhandAndWeaponSwitchingDoNotEmpowerUnrelatedAttacks(GameTestHelper h) {
        ItemStack upgrade = gun();
        // The main hand holds an unmodified musket; the upgraded copy sits only in the offhand.
        ServerPlayer p = player(h, new ItemStack(Items.MUSKET));
        p.m_21008_(InteractionHand.OFF_HAND, upgrade);
        GuardedCow target = cow(h, 1);
        BulletEntity plain = bullet(h, p, false);
        // Spawning the unmarked bullet checks that entering the level does not mark it because of
        // the offhand.
        h.m_177100_().m_7967_(plain);
        h.m_246336_(!RocketMusket.isVoidReachProjectile(plain), "Offhand Void Reach marked a plain gunshot");
        // Mode 1 rejects m_6469_, so an unmarked bullet must leave health at 1000.
        hit(plain, target);
        close(h, 1000, target.m_21223_(), "Offhand upgraded unrelated bullet");

        // Moving the upgrade into the main hand after the bullet exists must not mark that bullet
        // afterwards.
        p.m_21008_(InteractionHand.MAIN_HAND, upgrade);
        hit(plain, target);
        close(h, 1000, target.m_21223_(), "Switching to Void Reach upgraded an old projectile");
        // In the reverse case, a marked bullet keeps its mark after the main hand switches to
        // another item, so the hit still takes 1000 to 990.
        BulletEntity shot = bullet(h, p, true);
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(net.minecraft.world.item.Items.f_42383_));
        hit(shot, target);
        close(h, 990, target.m_21223_(), "Switching away removed projectile snapshot");

        // Mode 0 lets m_6469_ through. With the effect applied, a plain 10-point hit from the
        // player must leave health at before (990); a drop would mean the offhand upgrade reached
        // this damage.
        target.mode = 0;
        target.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 600, 4));
        float before = target.m_21223_();
        target.m_6469_(h.m_177100_().m_269111_().m_269075_(p), 10);
        close(h, before, target.m_21223_(), "Offhand Void Reach upgraded unrelated sword damage");
        plain.m_146870_(); shot.m_146870_(); target.m_146870_();
        h.m_177412_();
    }

    @GameTest(m_177046_ = "signal_empty")
    public static void wallRangefinderCrystalAndFlareBonusesApplyExactlyOnceBeforeArmor(GameTestHelper h) {
        ServerPlayer p = player(h, gun());
        GuardedCow target = cow(h, 1);
        target.m_21051_(Attributes.f_22284_).m_22100_(12);
        // Moves the player to 5 above the cow's y.
        p.m_6034_(p.m_20185_(), target.m_20186_() + 5, p.m_20189_());
        BulletEntity shot = bullet(h, p, true);
        RocketMusket.markWallGunProjectile(shot);
        // Records an origin 20 blocks back along -z from the centre of the cow's bounding box.
        RangefinderUpgrade.recordOrigin(shot, target.m_20191_().m_82399_().m_82520_(0, 0, -20));
        // Arms a crystal on the cow under a random id, expiring 160 past m_46467_().
        AmethystResonance.arm(target, UUID.randomUUID(), h.m_177100_().m_46467_() + 160);
        target.m_7292_(new MobEffectInstance(SignalRegistry.GLOWSTONE_FLARE_MARK.get(), 600));
        // Worked value: 16.5 raw is reduced once by 12 armor, then scaled by 1.3. A lost or
        // repeated bonus would miss the 0.015 window.
        float raw = 16.5f;
        float expected = CombatRules.m_19272_(raw, 12, 0) * 1.3f;
        hit(shot, target);
        close(h, 1000 - expected, target.m_21223_(), "Combined upgrade bonuses were lost/duplicated");
        // The embed key must be gone after the hit, which the test takes as proof that the crystal
        // detonated.
        h.m_246336_(!target.getPersistentData().m_128441_("FlintlockEmbeddedAmethyst"), "Crystal did not detonate");
        shot.m_146870_(); target.m_146870_(); h.m_177412_();
    }

    @GameTest(m_177046_ = "signal_empty")
    public static void voidCopperPelletsRetainFullRangeBonusAndArmorPiercing(GameTestHelper h) {
        ServerPlayer p = player(h, gun());
        // Mode 2 would cap ordinary damage at 1, far below the per-shot expectation.
        GuardedCow target = cow(h, 2);
        target.m_21051_(Attributes.f_22284_).m_22100_(20);
        float expected = 0;
        for (int i = 0; i < 4; i++) {
            BulletEntity shot = bullet(h, p, true);
            shot.setPelletCount(4);
            shot.damage = 16;
            RocketMusket.markCopperArmorPiercingProjectile(shot);
            RangefinderUpgrade.recordOrigin(shot, target.m_20191_().m_82399_().m_82520_(0, 0, -20));
            // Per shot, 16 damage gives raw 16 × 0.28125 = 4.5. The expected loss is the
            // armor-reduced amount plus 30% of what armor removed, summed over the four shots.
            float raw = 16 * 0.28125f;
            float armor = CombatRules.m_19272_(raw, 20, 0);
            expected += armor + (raw - armor) * 0.3f;
            hit(shot, target); shot.m_146870_();
        }
        close(h, 1000 - expected, target.m_21223_(), "Copper pellet/range/armor piercing synergy failed");
        target.m_146870_(); h.m_177412_();
    }

    @GameTest(m_177046_ = "signal_empty")
    public static void lethalFallbackRunsLootAndCreditEvenWhenDeathIsRejectedOrCanceled(GameTestHelper h) {
        ServerPlayer p = player(h, gun());
        for (int mode : new int[] {0, 4}) {
            // Health is set to 5 while mode is still 0, and only then is mode switched. The
            // 10-point shot is therefore lethal.
            GuardedCow target = cow(h, 0); target.m_21153_(5); target.mode = mode;
            // The listener cancels the death and writes 100 back, testing whether the hit
            // completes the kill anyway.
            Consumer<LivingDeathEvent> cancel = e -> {
                if (e.getEntity() == target) { e.setCanceled(true); e.getEntity().m_21153_(100); }
            };
            MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, LivingDeathEvent.class, cancel);
            BulletEntity shot = bullet(h, p, true);
            try {
                hit(shot, target);
                // Health must end at 0 and the VoidLivingAccess death flag must be set. m_6668_
                // must have run exactly once, and m_21232_ must be the shooter. Mode 4 repeats all
                // of this with the inherited m_6667_ skipped.
                close(h, 0, target.m_21223_(), "Death listener resurrected target");
                h.m_246336_(((VoidLivingAccess) (Object) target).ultimateMusket$deathStarted() && target.drops == 1, "Death/loot lifecycle failed or duplicated");
                h.m_246336_(target.m_21232_() == p, "Kill attribution lost");
            } finally {
                MinecraftForge.EVENT_BUS.unregister(cancel);
                shot.m_146870_(); target.m_146870_();
            }
        }
        h.m_177412_();
    }

    @GameTest(m_177046_ = "signal_empty", m_177043_ = "void_arrow_collision")
    public static void dispenserArrowHitsProtectedMobEvenWhenImpactIsCanceled(GameTestHelper h) {
        ItemStack stack = gun();
        RocketMusket.addMobileDispenser(stack);
        ServerPlayer p = player(h, stack);
        GuardedCow target = cow(h, 1);
        // Removes every non-player entity within 8 of the cow, so nothing else can intercept the
        // arrow.
        h.m_177100_().m_6443_(Entity.class, new AABB(target.m_20182_(), target.m_20182_()).m_82400_(8),
                e -> !(e instanceof Player)).forEach(Entity::m_146870_);
        // Overwrites the 3 × 4 × 9 box x 9–11, y 3–6, z 5–13 with Blocks.f_50016_ before the cow
        // is spawned.
        for (int x = 9; x <= 11; x++) for (int y = 3; y <= 6; y++) for (int z = 5; z <= 13; z++) h.m_177245_(new BlockPos(x, y, z), Blocks.f_50016_);
        h.m_177100_().m_7967_(target);
        // Places the player 4 blocks behind the cow on z, with y chosen so that y plus m_20192_()
        // lands 0.7 above the cow's y.
        p.m_6034_(target.m_20185_(), target.m_20186_() + 0.7 - p.m_20192_(), target.m_20189_() - 4);
        // Loads the item into the stack and fires from slot 0. Exactly one arrow owned by this
        // player must then be found within 6.
        RocketMusket.tryInsertRockets(stack, new ItemStack(net.minecraft.world.item.Items.f_42412_));
        RocketMusket.fireRocket(p, 0);
        List<AbstractArrow> arrows = h.m_177100_().m_6443_(AbstractArrow.class,
                p.m_20191_().m_82400_(6), a -> a.m_19749_() == p);
        h.m_246336_(arrows.size() == 1, "Dispenser did not fire arrow");
        AbstractArrow arrow = arrows.get(0);
        // Re-aims the arrow along +z at 1.1, so it heads straight for the cow.
        arrow.m_6686_(0, 0, 1, 1.1f, 0); arrow.m_20242_(true);
        Consumer<ProjectileImpactEvent> cancel = e -> { if (e.getProjectile() == arrow) e.setCanceled(true); };
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, ProjectileImpactEvent.class, cancel);
        try {
            // The arrow ticks at most 6 times, stopping once it is removed. Even with every impact
            // event cancelled, the cow must lose some health.
            for (int i = 0; i < 6 && !arrow.m_213877_(); i++) arrow.m_8119_();
            h.m_246336_(target.m_21223_() < 1000, "Canceled impact/override blocked real arrow");
        } finally {
            MinecraftForge.EVENT_BUS.unregister(cancel);
            target.m_146870_(); arrow.m_146870_();
        }
        h.m_177412_();
    }

    @GameTest(m_177046_ = "signal_empty")
    public static void flameAndIncendiaryDamageRespectArmorAndIgnoreFireResistance(GameTestHelper h) {
        ServerPlayer p = player(h, gun());
        GuardedCow target = cow(h, 1);
        target.m_21051_(Attributes.f_22284_).m_22100_(10);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 600));
        // Flame damage of 10 must be reduced once by 10 armor, even with effect f_19607_ present
        // and mode 1 rejecting m_6469_.
        VoidReachDamage.flame(target, p, 10, true);
        float expected = CombatRules.m_19272_(10, 10, 0);
        close(h, 1000 - expected, target.m_21223_(), "Flamethrower damage lost armor-only policy");

        BulletEntity shot = bullet(h, p, true);
        // The bullet is marked incendiary with 2 extra flame damage. The expectation reduces the
        // combined 12 as one amount and counts it once.
        shot.getPersistentData().m_128379_("FlintlockRocketsIncendiaryProjectile", true);
        shot.getPersistentData().m_128350_("FlintlockRocketsIncendiaryFlameDamage", 2);
        float before = target.m_21223_();
        hit(shot, target);
        close(h, before - CombatRules.m_19272_(12, 10, 0), target.m_21223_(), "Incendiary component lost or doubled against Fire Resistance");
        shot.m_146870_(); target.m_146870_(); h.m_177412_();
    }

    @GameTest(m_177046_ = "signal_empty")
    public static void mobileFireChargeAndPreparedGrenadeKeepArmorAndUtilityEffects(GameTestHelper h) throws Exception {
        ItemStack stack = gun();
        RocketMusket.addMobileDispenser(stack);
        ServerPlayer p = player(h, stack);
        // Mode 6 forces m_5825_ and m_6128_ true and leaves m_6469_ alone.
        GuardedCow target = cow(h, 6);
        target.m_21051_(Attributes.f_22284_).m_22100_(10);
        Projectile fireball = MobileDispenser.createProjectile(h.m_177100_(), p, new ItemStack(net.minecraft.world.item.Items.f_42613_));
        RocketMusket.markVoidReachProjectile(fireball);
        // Drives the marked dispenser projectile into the cow through SmallFireball's m_5790_ by
        // reflection. The cow must lose 5 after 10 armor.
        Method impact = ObfuscationReflectionHelper.findMethod(SmallFireball.class, "m_5790_", new Class[] {EntityHitResult.class});
        impact.invoke(fireball, new EntityHitResult(target));
        close(h, 1000 - CombatRules.m_19272_(5, 10, 0), target.m_21223_(), "Dispenser fireball immunity/armor policy failed");

        Snowball grenade = new Snowball(h.m_177100_(), p);
        RocketMusket.markVoidReachProjectile(grenade);
        grenade.getPersistentData().m_128379_("FlintlockRocketsFireChargeProjectile", true);
        // The cow is added to the level only here, after the fireball hit.
        grenade.m_146884_(target.m_20182_()); grenade.m_20334_(0, 0, 1); h.m_177100_().m_7967_(target);
        float before = target.m_21223_();
        ProjectileImpactEvent event = new ProjectileImpactEvent(grenade, new EntityHitResult(target));
        // A marked snowball flagged as a fire-charge projectile goes straight to
        // onProjectileImpact. It must cost 3 after armor and leave the cow with nonzero motion.
        new RocketMusketEvents().onProjectileImpact(event);
        close(h, before - CombatRules.m_19272_(3, 10, 0), target.m_21223_(), "Grenade bypass lost armor");
        h.m_246336_(target.m_20184_().m_82556_() > 0, "Grenade blast impulse lost");
        fireball.m_146870_(); grenade.m_146870_(); target.m_146870_(); h.m_177412_();
    }

    @GameTest(m_177046_ = "signal_empty")
    public static void voidCloudRetainsSnapshotAndHarmPotionDamage(GameTestHelper h) {
        ServerPlayer p = player(h, gun());
        GuardedCow target = cow(h, 1);
        target.m_21051_(Attributes.f_22284_).m_22100_(10);
        ThrownPotion potion = new ThrownPotion(h.m_177100_(), p);
        potion.m_37446_(new ItemStack(net.minecraft.world.item.Items.f_42739_));
        potion.m_146884_(target.m_20182_()); RocketMusket.markVoidReachProjectile(potion);
        ProjectileImpactEvent impact = new ProjectileImpactEvent(potion, new EntityHitResult(target));
        // The impact event is cancelled before potionImpact sees it, so the mark must carry over
        // regardless.
        impact.setCanceled(true);
        new RangefinderUpgrade().potionImpact(impact);

        AreaEffectCloud cloud = new AreaEffectCloud(h.m_177100_(), target.m_20185_(), target.m_20186_(), target.m_20189_());
        cloud.m_19718_(p); h.m_177100_().m_7967_(cloud);
        // The cloud owned by the player must carry the UltimateMusketVoidCloud flag once it is
        // added to the level.
        h.m_246336_(cloud.getPersistentData().m_128471_("UltimateMusketVoidCloud"), "Lingering potion lost Void snapshot");
        // Emptying the main hand shows the cloud's damage depends on its flag, not on what the
        // owner holds now.
        p.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        // Applies effect f_19602_ with amplifier 0 and 1 as the last argument, with the cloud as
        // direct source. Expected loss is 6 after 10 armor, despite mode 1.
        MobEffects.f_19602_.m_19461_(cloud, p, target, 0, 1);
        close(h, 1000 - CombatRules.m_19272_(6, 10, 0), target.m_21223_(), "Cloud potion damage lost armor or Void after switching weapons");
        potion.m_146870_(); cloud.m_146870_(); target.m_146870_(); h.m_177412_();
    }

    @GameTest(m_177046_ = "signal_empty")
    public static void nativePowerAndHeadshotDamageStillPassThroughArmor(GameTestHelper h) {
        ItemStack stack = gun();
        stack.m_41663_(Enchantments.f_44988_, 2);
        ServerPlayer p = player(h, stack);
        GuardedCow target = cow(h, 2);
        target.m_21051_(Attributes.f_22284_).m_22100_(10);
        ((GunItem) stack.m_41720_()).fire(p, stack, new Vec3(0, 0, 1), Vec3.f_82478_);
        List<BulletEntity> shots = h.m_177100_().m_6443_(BulletEntity.class,
                p.m_20191_().m_82400_(5), b -> b.m_19749_() == p);
        h.m_246336_(shots.size() == 1 && RocketMusket.isVoidReachProjectile(shots.get(0)), "Native gun lost Void snapshot");
        BulletEntity shot = shots.get(0); shot.headshot = true;
        hit(shot, target);
        // Raw damage is the Config base plus 2 levels of damagePerPowerLevel, times the headshot
        // multiplier, then reduced by armor 10. Mode 2 would otherwise cap it at 1.
        float raw = (Config.musketDamage + 2 * Config.damagePerPowerLevel) * Config.headshotDamageMultiplier;
        close(h, 1000 - CombatRules.m_19272_(raw, 10, 0), target.m_21223_(), "Power/headshot/armor combination failed");
        shot.m_146870_(); target.m_146870_(); h.m_177412_();
    }

    @GameTest(m_177046_ = "signal_empty")
    public static void nativeFireworkExplosionHitsProtectedMobWithArmor(GameTestHelper h) throws Exception {
        ServerPlayer p = player(h, gun());
        GuardedCow target = cow(h, 1);
        target.m_21051_(Attributes.f_22284_).m_22100_(10);
        h.m_177100_().m_7967_(target);
        ItemStack ammo = new ItemStack(net.minecraft.world.item.Items.f_42688_);
        // The ammo gets a Fireworks tag holding one empty explosion compound.
        ListTag stars = new ListTag(); stars.add(new CompoundTag());
        ammo.m_41698_("Fireworks").m_128365_("Explosions", stars);
        FireworkRocketEntity rocket = new FireworkRocketEntity(h.m_177100_(), ammo, p, target.m_20185_(), target.m_20186_(), target.m_20189_(), true);
        RocketMusket.markVoidReachProjectile(rocket);
        // The marked rocket sits at the cow's position when m_37087_ is invoked by reflection. The
        // mode 1 cow must lose 7 after armor.
        ObfuscationReflectionHelper.findMethod(FireworkRocketEntity.class, "m_37087_", new Class[0]).invoke(rocket);
        close(h, 1000 - CombatRules.m_19272_(7, 10, 0), target.m_21223_(), "Native rocket damage lost Void or armor");
        rocket.m_146870_(); target.m_146870_(); h.m_177412_();
    }

    @GameTest(m_177046_ = "signal_empty", m_177043_ = "void_amethyst_collision")
    public static void realVoidShardStealsBuffsEmbedsAndDetonatesAgainstRejectedDamage(GameTestHelper h) {
        ItemStack stack = gun();
        RocketMusket.addArcaneConduit(stack);
        ServerPlayer p = player(h, stack);
        GuardedCow target = cow(h, 1);
        h.m_177100_().m_6443_(Entity.class, new AABB(target.m_20182_(), target.m_20182_()).m_82400_(8),
            e -> !(e instanceof Player)).forEach(Entity::m_146870_);
        for (int x = 9; x <= 11; x++) for (int y = 3; y <= 6; y++) for (int z = 5; z <= 13; z++) h.m_177245_(new BlockPos(x, y, z), Blocks.f_50016_);
        h.m_177100_().m_7967_(target);
        // The cow gets effect f_19596_ at amplifier 1, which the shard is then expected to move to
        // the player.
        target.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 600, 1));
        p.m_6034_(target.m_20185_(), target.m_20186_() + 0.7 - p.m_20192_(), target.m_20189_() - 4);
        // Loads item f_151049_ and fires slot 0. Exactly one marked AmethystProjectile from this
        // player must appear within 6.
        RocketMusket.tryInsertRockets(stack, new ItemStack(net.minecraft.world.item.Items.f_151049_));
        RocketMusket.fireRocket(p, 0);
        List<AmethystProjectile> shards = h.m_177100_().m_6443_(AmethystProjectile.class,
                p.m_20191_().m_82400_(6), s -> s.m_19749_() == p);
        h.m_246336_(shards.size() == 1 && RocketMusket.isVoidReachProjectile(shards.get(0)), "Arcane Conduit shard lost Void snapshot");
        AmethystProjectile shard = shards.get(0);
        // Re-aims the shard along +z at speed 6 and ticks once. Although mode 1 rejects m_6469_,
        // the cow must drop 3 to 997.
        shard.m_6686_(0, 0, 1, 6, 0); shard.m_8119_();
        close(h, 997, target.m_21223_(), "Protected mob rejected amethyst impact");
        h.m_246336_(p.m_21023_(MobEffects.f_19596_) && !target.m_21023_(MobEffects.f_19596_)
            && AmethystResonance.isArmedBy(target, shard.m_20148_()), "Shard stealing or embedding failed");

        BulletEntity shot = bullet(h, p, true);
        // A 10-point bullet then takes health from 997 to 983, a 14-point drop: 10 from the bullet
        // plus 4 left for the detonation.
        hit(shot, target);
        close(h, 983, target.m_21223_(), "Embedded shard detonation lost/duplicated damage");
        BulletEntity safe = bullet(h, p, true);
        // A bullet also marked for Totem Safety must leave health unchanged, even though it
        // carries the Void mark.
        RocketMusket.markTotemSafetyProjectile(safe);
        float before = target.m_21223_();
        hit(safe, target);
        close(h, before, target.m_21223_(), "Void Reach defeated Totem Safety friendly protection");
        shot.m_146870_(); safe.m_146870_(); shard.m_146870_(); target.m_146870_(); h.m_177412_();
    }

    @GameTest(m_177046_ = "signal_empty", m_177043_ = "void_explosion_immunity")
    public static void markedExplosionDefeatsExplosionImmunityButStillRespectsArmor(GameTestHelper h) {
        ServerPlayer p = player(h, gun());
        // Both cows are mode 7, rejecting all m_6469_ calls with m_6128_ true. Only armored gets
        // 20 armor.
        GuardedCow bare = cow(h, 7), armored = cow(h, 7);
        armored.m_21051_(Attributes.f_22284_).m_22100_(20);
        h.m_177100_().m_6443_(Entity.class, new AABB(bare.m_20182_(), bare.m_20182_()).m_82400_(8),
            e -> !(e instanceof Player)).forEach(Entity::m_146870_);
        // Overwrites the 6 × 5 × 6 box x 8–13, y 3–7, z 8–13 with f_50016_ before both cows are
        // spawned.
        for (int x = 8; x <= 13; x++) for (int y = 3; y <= 7; y++) for (int z = 8; z <= 13; z++) h.m_177245_(new BlockPos(x, y, z), Blocks.f_50016_);
        h.m_177100_().m_7967_(bare); h.m_177100_().m_7967_(armored);
        Snowball source = new Snowball(h.m_177100_(), p);
        source.m_146884_(bare.m_20182_()); RocketMusket.markVoidReachProjectile(source);
        // A power-1 explosion with the marked snowball as source must hurt both cows, the armored
        // one less.
        h.m_177100_().m_254849_(source, source.m_20185_(), source.m_20186_(), source.m_20189_(), 1, Level.ExplosionInteraction.NONE);
        float bareLoss = 1000 - bare.m_21223_(), armoredLoss = 1000 - armored.m_21223_();
        h.m_246336_(bareLoss > 0 && armoredLoss > 0 && armoredLoss < bareLoss, "Explosion immunity/armor failed: " + bareLoss + "," + armoredLoss);
        // Mode 7 passes m_21153_ to super, so this reset to 1000 takes effect.
        bare.m_21153_(1000); armored.m_21153_(1000);
        Snowball ordinary = new Snowball(h.m_177100_(), p); ordinary.m_146884_(bare.m_20182_());
        // The same explosion from an unmarked snowball must leave both cows untouched.
        h.m_177100_().m_254849_(ordinary, ordinary.m_20185_(), ordinary.m_20186_(), ordinary.m_20189_(), 1, Level.ExplosionInteraction.NONE);
        close(h, 1000, bare.m_21223_(), "Void Reach leaked into unrelated explosion");
        close(h, 1000, armored.m_21223_(), "Ordinary explosion lost immunity");
        bare.m_146870_(); armored.m_146870_(); source.m_146870_(); ordinary.m_146870_(); h.m_177412_();
    }

    @GameTest(m_177046_ = "signal_empty", m_177043_ = "void_enderman_collision", m_177042_ = 35)
    public static void endermanUsesConfirmedHitAndCannotBeHitThroughWall(GameTestHelper h) {
        ServerPlayer p = player(h, gun());
        // Clears entities within 20 of the player and a 3 × 5 × 12 box along the flight path
        // before spawning the Enderman at (10,3,12) with 100 health.
        h.m_177100_().m_6443_(Entity.class, p.m_20191_().m_82400_(20), e -> !(e instanceof Player)).forEach(Entity::m_146870_);
        for (int x = 9; x <= 11; x++) for (int y = 3; y <= 7; y++) for (int z = 5; z <= 16; z++) h.m_177245_(new BlockPos(x, y, z), Blocks.f_50016_);
        EnderMan target = h.m_177176_(EntityType.f_20566_, new BlockPos(10, 3, 12));
        target.m_21557_(true); target.m_20242_(true);
        target.m_21051_(Attributes.f_22276_).m_22100_(100); target.m_21153_(100);
        BulletEntity shot = bullet(h, p, true);
        // The shot starts 4 before the target on z and 1 above its y, and is added to the level so
        // it really flies.
        shot.m_6034_(target.m_20185_(), target.m_20186_() + 1, target.m_20189_() - 4);
        h.m_177100_().m_7967_(shot);
        // After 4 ticks the hit must have landed. Health is reset and the bullet discarded before
        // the wall check.
        h.m_177306_(4, () -> {
            h.m_246336_(target.m_21223_() < 100, "Actual bullet failed to damage Enderman");
            target.m_21153_(100); shot.m_146870_();
            // A column of f_50069_ at x 10, z 10, y 3–6 stands between the second bullet's start
            // and the target. After another 4 ticks health must still be 100, and the closing
            // h.m_177412_() sits in this inner callback.
            for (int y = 3; y < 7; y++) h.m_177245_(new BlockPos(10, y, 10), Blocks.f_50069_);
            BulletEntity blocked = bullet(h, p, true);
            blocked.m_6034_(target.m_20185_(), target.m_20186_() + 1, target.m_20189_() - 4);
            h.m_177100_().m_7967_(blocked);
            h.m_177306_(4, () -> { close(h, 100, target.m_21223_(), "Void bullet hit Enderman through wall"); blocked.m_146870_(); target.m_146870_(); h.m_177412_(); });
        });
    }
}
