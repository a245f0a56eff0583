/*
 * Game tests check that muskets accept bow and crossbow enchantments and that those enchantments
 * take effect on every firing path the mod offers: arrows from the mobile dispenser, the gun's own
 * bullets, the autoloader, and the cover tick in RangedWeaponSupport. Each test makes a fresh fake
 * player with player(), equips a musket from gun() that RocketMusket helpers have upgraded, and
 * then calls the code under test directly. That means creating projectiles, calling fire, feeding
 * hit results or ticking handlers by hand instead of waiting for game events. Tests that move
 * projectiles through the world call clearLane first, so leftovers in the shared corridor cannot
 * absorb a shot.
 */
package net.daldefen.ultimatemusket.gametest;

import com.mojang.authlib.GameProfile;

import ewewukek.musketmod.BulletEntity;
import ewewukek.musketmod.Config;
import ewewukek.musketmod.GunItem;
import ewewukek.musketmod.Items;

import java.util.List;
import java.util.UUID;

import net.daldefen.ultimatemusket.event.Autoloader;
import net.daldefen.ultimatemusket.event.RangedWeaponSupport;
import net.daldefen.ultimatemusket.item.MobileDispenser;
import net.daldefen.ultimatemusket.item.RocketMusket;
import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import org.apache.commons.lang3.tuple.Pair;

/**
 * With the prefix disabled, template names such as "signal_empty" are looked up exactly as
 * written, without the class name in front.
 */
@GameTestHolder("ultimatemusket")
@PrefixGameTestTemplate(false)
public final class RangedSupportGameTests {
    /**
     * Each call builds a new fake player with a random UUID, so a test that calls it twice gets
     * two separate players. The three fields zeroed here are the ones the cover test reads back,
     * so its counts start from 0. The position is relative (10, 3, 10) with yaw and pitch 0, which
     * faces +Z. Every test shoots along (0, 0, 1) toward cows placed at larger Z.
     */
    private static ServerPlayer player(GameTestHelper helper) {
        FakePlayer player = FakePlayerFactory.get(helper.m_177100_(), new GameProfile(UUID.randomUUID(), "RangedSupport"));
        player.m_143403_(GameType.SURVIVAL);
        player.m_150109_().m_6211_();
        player.f_36079_ = 0;
        player.f_36078_ = 0;
        player.f_36080_ = 0.0F;
        Vec3 spawn = helper.m_177227_(new Vec3(10.0D, 3.0D, 10.0D));
        player.m_6034_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_);
        player.m_146922_(0.0F);
        player.m_146926_(0.0F);
        return player;
    }

    private static ItemStack gun() {
        return new ItemStack(Items.MUSKET);
    }

    /**
     * Clears the corridor in front of the spawn point. It removes every non-player entity in the
     * box from (8,3,8) to (13,7,23) and sets x 9–11, y 3–6, z 8–22 to air. Targets stand at x = 10
     * inside that corridor.
     */
    private static void clearLane(GameTestHelper helper) {
        AABB area = new AABB(helper.m_177449_(new BlockPos(8, 3, 8)), helper.m_177449_(new BlockPos(13, 7, 23)));
        helper.m_177100_().m_6443_(Entity.class, area, entity -> !(entity instanceof Player)).forEach(Entity::m_146870_);
        for (int x = 9; x <= 11; ++x)
            for (int y = 3; y <= 6; ++y)
                for (int z = 8; z <= 22; ++z)
                    helper.m_177245_(new BlockPos(x, y, z), Blocks.f_50016_);
    }

    @GameTest(m_177046_ = "signal_empty")
    public static void vanillaAndModdedRangedBooksUseWeaponHooks(GameTestHelper helper) {
        // These categories match only BowItem or CrossbowItem instances. The loop below requires
        // the musket to accept enchantments in them, just as it must accept the vanilla bow and
        // crossbow enchantments.
        EnchantmentCategory bowCategory = EnchantmentCategory.create(
                "ULTIMATE_TEST_BOW", item -> item instanceof BowItem);
        Enchantment moddedBow = new Enchantment(Enchantment.Rarity.COMMON, bowCategory,
                new EquipmentSlot[] { EquipmentSlot.MAINHAND }) {};
        EnchantmentCategory crossbowCategory = EnchantmentCategory.create(
                "ULTIMATE_TEST_CROSSBOW", item -> item instanceof CrossbowItem);
        Enchantment moddedCrossbow = new Enchantment(Enchantment.Rarity.COMMON, crossbowCategory,
                new EquipmentSlot[] { EquipmentSlot.MAINHAND }) {};
        // The plain musket and the bayonet variant run identical checks, so neither item can skip
        // the ranged hooks.
        for (Item musketItem : new Item[] { Items.MUSKET, Items.MUSKET_WITH_BAYONET }) {
            ItemStack musket = new ItemStack(musketItem);
            for (Enchantment enchantment : new Enchantment[] {
                    Enchantments.f_44988_, Enchantments.f_44989_, Enchantments.f_44990_,
                    Enchantments.f_44952_, Enchantments.f_44960_, Enchantments.f_44961_,
                    Enchantments.f_44959_, moddedBow, moddedCrossbow
            }) {
                // The failure message names the enchantment that was refused, so a failure points
                // to the offending case.
                helper.m_246336_(enchantment.m_6081_(musket),
                        "Ranged enchantment rejected: " + enchantment);
            }
            ServerPlayer anvilPlayer = player(helper);
            // The menu is built on the fake player's inventory and never opened. Slots 0 and 1 are
            // the inputs, and slot 2 is read as the result once m_6640_ recomputes it.
            AnvilMenu menu = new AnvilMenu(-1, anvilPlayer.m_150109_());
            // An enchantment already sits on the gun (the message calls it Mending). The Piercing
            // IV book must therefore merge onto an enchanted musket, and the output must carry
            // Piercing at exactly level 4.
            musket.m_41663_(Enchantments.f_44962_, 1);
            menu.m_38853_(0).m_5852_(musket);
            menu.m_38853_(1).m_5852_(EnchantedBookItem.m_41161_(
                    new EnchantmentInstance(Enchantments.f_44961_, 4)));
            menu.m_6640_();
            helper.m_246336_(!menu.m_38853_(2).m_7993_().m_41619_()
                    && menu.m_38853_(2).m_7993_().getEnchantmentLevel(Enchantments.f_44961_) == 4,
                    "Piercing book failed with Mending");
            // Multishot is added to the same stack and a copy replaces slot 0, while the Piercing
            // book stays in slot 1. The result must now be empty, because Piercing and Multishot
            // must still exclude each other on a musket.
            musket.m_41663_(Enchantments.f_44959_, 1);
            menu.m_38853_(0).m_5852_(musket.m_41777_());
            menu.m_6640_();
            helper.m_246336_(menu.m_38853_(2).m_7993_().m_41619_(),
                    "Piercing/Multishot incompatibility lost");
            // The widened checks must not open unrelated categories, so an armor enchantment is
            // still refused.
            helper.m_246336_(!Enchantments.f_44965_.m_6081_(musket), "Armor enchantments leaked");
        }
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "signal_empty", m_177043_ = "ranged_arrow_collision")
    public static void dispenserArrowsReceiveBowAndCrossbowEffects(GameTestHelper helper) {
        clearLane(helper);
        ServerPlayer player = player(helper);
        ItemStack musket = gun();
        // The dispenser upgrade makes createProjectile return arrows, which the cast below relies
        // on. The four levels set next are what the arrow checks expect: Power III, Punch II,
        // Flame, and Piercing II.
        RocketMusket.addMobileDispenser(musket);
        musket.m_41663_(Enchantments.f_44988_, 3);
        musket.m_41663_(Enchantments.f_44989_, 2);
        musket.m_41663_(Enchantments.f_44990_, 1);
        musket.m_41663_(Enchantments.f_44961_, 2);
        player.m_21008_(InteractionHand.MAIN_HAND, musket);

        // Each of three arrow item kinds must come out with the same effects, whatever the ammo.
        for (Item ammo : new Item[] {
                net.minecraft.world.item.Items.f_42412_,
                net.minecraft.world.item.Items.f_42738_,
                net.minecraft.world.item.Items.f_42737_
        }) {
            AbstractArrow arrow = (AbstractArrow) MobileDispenser.createProjectile(
                    helper.m_177100_(), player, new ItemStack(ammo));
            // The expected base damage of 4.0 is what the vanilla bow rule gives for Power III:
            // 2.0 + 3 × 0.5 + 0.5. Knockback 2 and pierce 2 mirror Punch II and Piercing II.
            helper.m_246336_(arrow.m_36789_() == 4.0D && arrow.m_150123_() == 2
                            && arrow.m_6060_() && arrow.m_36796_() == 2
                            && arrow.m_36795_(),
                    "Arrow enchantment effects missing: " + ammo);
            // Each inspection arrow is discarded so it cannot later strike the cow or count as a
            // hit.
            arrow.m_146870_();
        }

        // Max and current health are both raised to 100. The hit can then neither kill the cow nor
        // make the ≤ 96 check depend on its normal health.
        Cow target = helper.m_177176_(EntityType.f_20557_, new BlockPos(10, 3, 15));
        target.m_21557_(true);
        target.m_21051_(Attributes.f_22276_).m_22100_(100.0);
        target.m_21153_(100.0F);
        // The player stands 4 blocks behind the cow on −Z, with Y lowered by its eye height. Its
        // eyes end up at cowY + 0.7, so a level +Z shot meets the cow's body.
        player.m_6034_(target.m_20185_(), target.m_20186_() + 0.7D - player.m_20192_(),
                target.m_20189_() - 4.0D);
        AbstractArrow arrow = (AbstractArrow) MobileDispenser.createProjectile(helper.m_177100_(), player,
                new ItemStack(net.minecraft.world.item.Items.f_42412_));
        // The arrow is aimed along +Z at speed 1.1 with no spread and ticked by hand. Six ticks at
        // about 1.1 blocks each cover the 4-block gap, and the loop stops early once the arrow is
        // removed.
        arrow.m_6686_(0.0D, 0.0D, 1.0D, 1.1F, 0.0F);
        arrow.m_20242_(true);
        for (int tick = 0; tick < 6 && !arrow.m_213877_(); ++tick)
            arrow.m_8119_();
        // Health ≤ 96 needs at least 4 damage from the 100 set above. Burning shows Flame carried
        // over, and Z motion above 0.5 shows Punch pushing the cow along the shot.
        helper.m_246336_(target.m_21223_() <= 96.0F && target.m_6060_()
                        && target.m_20184_().f_82481_ > 0.5,
                "Enchanted arrow damage/fire/knockback did not reach target: health="
                        + target.m_21223_() + ", fire=" + target.m_6060_() + ", movement="
                        + target.m_20184_() + ", arrow=" + arrow.m_20182_()
                        + ", removed=" + arrow.m_213877_() + ", motion=" + arrow.m_20184_());
        arrow.m_146870_();
        target.m_146870_();
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "signal_empty")
    public static void multishotAndInfinityDoNotDuplicateArrowItems(GameTestHelper helper) {
        ServerPlayer player = player(helper);
        ItemStack musket = gun();
        RocketMusket.addMobileDispenser(musket);
        musket.m_41663_(Enchantments.f_44952_, 1);
        musket.m_41663_(Enchantments.f_44959_, 1);
        player.m_21008_(InteractionHand.MAIN_HAND, musket);
        // One plain arrow is loaded. With Infinity (the first enchantment added) and Multishot, a
        // single shot must produce three arrows and leave that one arrow stored.
        RocketMusket.tryInsertRockets(musket, new ItemStack(net.minecraft.world.item.Items.f_42412_));

        helper.m_246336_(RocketMusket.fireRocket(player, 0) == RocketMusket.FireResult.FIRED,
                "Infinite multishot failed");
        List<AbstractArrow> arrows = helper.m_177100_().m_6443_(AbstractArrow.class,
                player.m_20191_().m_82400_(5.0D), arrow -> arrow.m_19749_() == player);
        helper.m_246336_(arrows.size() == 3 && RocketMusket.getStoredRocketCount(musket) == 1,
                "Multishot count or Infinity consumption wrong");
        // Free Infinity arrows must be CREATIVE_ONLY pickups, or every shot would create
        // collectible arrows.
        helper.m_246336_(arrows.stream().allMatch(arrow ->
                        arrow.f_36705_ == AbstractArrow.Pickup.CREATIVE_ONLY),
                "Infinite arrows are recoverable");
        arrows.forEach(Entity::m_146870_);

        // The second part clears the first shot's per-item entry on the player before firing
        // again. It then uses a fresh musket with Infinity only, loaded with the item the message
        // calls tipped arrows.
        player.m_36335_().m_41527_(musket.m_41720_());
        musket = gun();
        RocketMusket.addMobileDispenser(musket);
        musket.m_41663_(Enchantments.f_44952_, 1);
        player.m_21008_(InteractionHand.MAIN_HAND, musket);
        RocketMusket.tryInsertRockets(musket, new ItemStack(net.minecraft.world.item.Items.f_42738_));
        RocketMusket.fireRocket(player, 0);
        // The stored count must fall to 0. As with vanilla Infinity, only plain arrows are spared,
        // so the tipped arrow is consumed.
        helper.m_246336_(RocketMusket.getStoredRocketCount(musket) == 0,
                "Infinity duplicated tipped arrows");
        // Arrows are found by owner within 5 blocks of the player and discarded so they do not
        // linger after the test.
        helper.m_177100_().m_6443_(AbstractArrow.class,
                player.m_20191_().m_82400_(5.0D), arrow -> arrow.m_19749_() == player)
                .forEach(Entity::m_146870_);
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "signal_empty")
    public static void nativeBulletMultishotAndPunchWork(GameTestHelper helper) {
        ServerPlayer player = player(helper);
        ItemStack musket = gun();
        musket.m_41663_(Enchantments.f_44959_, 1);
        musket.m_41663_(Enchantments.f_44989_, 2);
        musket.m_41663_(Enchantments.f_44988_, 2);
        musket.m_41663_(Enchantments.f_44990_, 1);
        player.m_21008_(InteractionHand.MAIN_HAND, musket);
        ((GunItem) musket.m_41720_()).fire(player, musket, new Vec3(0.0D, 0.0D, 1.0D), Vec3.f_82478_);

        List<BulletEntity> bullets = helper.m_177100_().m_6443_(BulletEntity.class,
                player.m_20191_().m_82400_(5.0D), bullet -> bullet.m_19749_() == player);
        helper.m_246336_(bullets.size() == 3, "Native gun did not fire three bullets");
        // With Power II, each bullet's damage must be the configured musket damage plus two power
        // steps. Flame must set every bullet on fire.
        helper.m_246336_(bullets.stream().allMatch(bullet -> bullet.m_6060_()
                        && bullet.damage == Config.musketDamage + 2.0F * Config.damagePerPowerLevel),
                "Native Power/Flame lost");
        Cow punchTarget = helper.m_177176_(EntityType.f_20557_, new BlockPos(10, 3, 15));
        punchTarget.m_21557_(true);
        // The hit is passed straight to the first bullet instead of flying it. Only Punch's
        // knockback is checked, as +Z motion above 0.5.
        bullets.get(0).m_5790_(new EntityHitResult(punchTarget));
        helper.m_246336_(punchTarget.m_20184_().f_82481_ > 0.5,
                "Punch did not knock back bullet target");
        bullets.forEach(Entity::m_146870_);
        punchTarget.m_146870_();
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "signal_empty")
    public static void piercingLevelLimitsDistinctBulletTargets(GameTestHelper helper) {
        ServerPlayer player = player(helper);
        ItemStack musket = gun();
        musket.m_41663_(Enchantments.f_44961_, 1);
        player.m_21008_(InteractionHand.MAIN_HAND, musket);
        BulletEntity bullet = new BulletEntity(helper.m_177100_());
        bullet.m_5602_(player);
        bullet.m_146884_(player.m_146892_());
        bullet.setVelocity(120.0F, new Vec3(0.0D, 0.0D, 1.0D));
        bullet.damage = 1.0F;
        helper.m_177100_().m_7967_(bullet);
        Cow first = helper.m_177176_(EntityType.f_20557_, new BlockPos(10, 3, 13));
        Cow second = helper.m_177176_(EntityType.f_20557_, new BlockPos(10, 3, 16));
        bullet.m_5790_(new EntityHitResult(first));
        // discardOnNextTick is called after each hit. The test expects it to leave tickCounter
        // below 100 while a pierce remains, and to reach 100 after the second distinct target.
        bullet.discardOnNextTick();
        // m_5603_(first) must be false, so the first cow cannot be counted twice and spend the
        // remaining pierce.
        helper.m_246336_(bullet.tickCounter < 100 && !bullet.m_5603_(first),
                "Piercing stopped early or can hit the same entity twice");
        bullet.m_5790_(new EntityHitResult(second));
        bullet.discardOnNextTick();
        helper.m_246336_(bullet.tickCounter == 100, "Piercing I exceeded two targets");
        bullet.m_146870_();
        first.m_146870_();
        second.m_146870_();
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "signal_empty")
    public static void infinityAndQuickChargeWorkWithPouchAutoloader(GameTestHelper helper) {
        ServerPlayer player = player(helper);
        ItemStack musket = gun();
        RocketMusket.addAutoloader(musket);
        RocketMusket.addStockMountedPouch(musket);
        // Loading time is compared as the product of the pair's two values, measured before and
        // after Infinity and Quick Charge III are added to the same stack.
        Pair<Integer, Integer> normal = GunItem.getLoadingDuration(musket);
        musket.m_41663_(Enchantments.f_44952_, 1);
        musket.m_41663_(Enchantments.f_44960_, 3);
        Pair<Integer, Integer> quick = GunItem.getLoadingDuration(musket);
        helper.m_246336_(quick.getLeft() * quick.getRight()
                        < normal.getLeft() * normal.getRight(),
                "Quick Charge did not accelerate loading");
        player.m_21008_(InteractionHand.MAIN_HAND, musket);
        // A single cartridge goes into the stock pouch. The autoloader must load from it and, with
        // Infinity, leave it in place.
        RocketMusket.tryInsertRockets(musket, new ItemStack(Items.CARTRIDGE));
        // The bound is inclusive, so the loop runs product + 1 ticks, one more than the
        // accelerated duration. Loading can therefore finish even if it completes on the last
        // boundary tick.
        for (int i = 0; i <= quick.getLeft() * quick.getRight(); ++i)
            Autoloader.tickPlayer(player);
        helper.m_246336_(GunItem.isLoaded(musket)
                        && RocketMusket.getStoredRocketCount(musket) == 1,
                "Infinity autoload consumed its cartridge or failed to load");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "signal_empty", m_177043_ = "ranged_piercing", m_177042_ = 40)
    public static void piercingBulletHitsTwoTargetsButStopsAtCover(GameTestHelper helper) {
        clearLane(helper);
        ServerPlayer player = player(helper);
        ItemStack musket = gun();
        // Piercing IV allows more than the two cows in front of the wall. If the third cow is
        // unhurt, the stone wall stopped the bullet, not the pierce limit.
        musket.m_41663_(Enchantments.f_44961_, 4);
        player.m_21008_(InteractionHand.MAIN_HAND, musket);
        Cow first = helper.m_177176_(EntityType.f_20557_, new BlockPos(10, 3, 13));
        Cow second = helper.m_177176_(EntityType.f_20557_, new BlockPos(10, 3, 16));
        Cow behindCover = helper.m_177176_(EntityType.f_20557_, new BlockPos(10, 3, 20));
        for (Cow cow : new Cow[] { first, second, behindCover }) {
            cow.m_21557_(true);
            cow.m_20242_(true);
            cow.m_21051_(Attributes.f_22276_).m_22100_(100.0);
            cow.m_21153_(100.0F);
        }
        // A three-block stone column at z = 18 stands between the second cow (z = 16) and the
        // third (z = 20).
        for (int y = 3; y < 6; ++y)
            helper.m_177245_(new BlockPos(10, y, 18), Blocks.f_50069_);
        BulletEntity bullet = new BulletEntity(helper.m_177100_());
        bullet.m_5602_(player);
        // The bullet starts 2 blocks before the first cow at body height and is added to the
        // world. Game ticks move it, so block collision is tested, not hand-fed hit results.
        bullet.m_6034_(first.m_20185_(), first.m_20186_() + 0.7D, first.m_20189_() - 2.0D);
        bullet.setVelocity(120.0F, new Vec3(0.0D, 0.0D, 1.0D));
        bullet.damage = 2.0F;
        helper.m_177100_().m_7967_(bullet);
        // The check runs 12 ticks later, which is enough for a bullet at this speed to cross the
        // lane. The entities are removed inside the callback, after their health has been read.
        helper.m_177306_(12L, () -> {
            helper.m_246336_(first.m_21223_() < 100.0F && second.m_21223_() < 100.0F
                            && behindCover.m_21223_() == 100.0F,
                    "Piercing failed: health=" + first.m_21223_() + ","
                            + second.m_21223_() + "," + behindCover.m_21223_()
                            + ", bullet=" + bullet.m_20182_() + ", removed="
                            + bullet.m_213877_() + ", motion=" + bullet.m_20184_());
            first.m_146870_();
            second.m_146870_();
            behindCover.m_146870_();
            bullet.m_146870_();
            helper.m_177412_();
        });
    }

    @GameTest(m_177046_ = "signal_empty")
    public static void conduitWallGunRewardsOnlyContinuousHeldCover(GameTestHelper helper) {
        ServerPlayer player = player(helper);
        ItemStack musket = gun();
        // Both upgrades sit on one musket. The guard is expected to give XP only for that
        // combination, held while a block stands beside the player.
        RocketMusket.addWallGun(musket);
        RocketMusket.addArcaneConduit(musket);
        player.m_21008_(InteractionHand.MAIN_HAND, musket);
        // The cover block is the player's neighbour returned by m_122019_(). It is reset to air at
        // the end so later tests start clear.
        BlockPos cover = player.m_20183_().m_122019_();
        helper.m_177100_().m_46597_(cover, Blocks.f_50069_.m_49966_());
        // A fresh instance keeps this test's cover progress apart from any other.
        RangedWeaponSupport support = new RangedWeaponSupport();
        // 199 ticks give nothing and the 200th gives one point. The reward needs 200 consecutive
        // guarded ticks.
        for (int tick = 0; tick < 199; ++tick)
            support.tickGuard(player);
        helper.m_246336_(player.f_36079_ == 0, "XP awarded too soon");
        support.tickGuard(player);
        helper.m_246336_(player.f_36079_ == 1, "No cover XP awarded");

        for (int tick = 0; tick < 199; ++tick)
            support.tickGuard(player);
        // After 199 more ticks the cover disappears for one tick and then returns. The count stays
        // at 1, so a single tick without cover resets progress instead of pausing it.
        helper.m_177100_().m_46597_(cover, Blocks.f_50016_.m_49966_());
        support.tickGuard(player);
        helper.m_177100_().m_46597_(cover, Blocks.f_50069_.m_49966_());
        support.tickGuard(player);
        helper.m_246336_(player.f_36079_ == 1, "Leaving cover failed to reset progress");

        // With the hand emptied, 250 ticks (more than one full interval) must give nothing. A
        // musket that is not held earns no XP.
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        for (int tick = 0; tick < 250; ++tick)
            support.tickGuard(player);
        helper.m_246336_(player.f_36079_ == 1, "Stowed musket grants XP");

        // The offhand alone earns the next point in exactly 200 ticks. Progress must therefore
        // have restarted cleanly after the stowed period.
        player.m_21008_(InteractionHand.OFF_HAND, musket);
        for (int tick = 0; tick < 200; ++tick)
            support.tickGuard(player);
        helper.m_246336_(player.f_36079_ == 2, "Offhand musket did not grant cover XP");

        // A copy in the main hand makes two qualifying muskets, yet 200 ticks still add only one
        // point.
        player.m_21008_(InteractionHand.MAIN_HAND, musket.m_41777_());
        for (int tick = 0; tick < 200; ++tick)
            support.tickGuard(player);
        helper.m_246336_(player.f_36079_ == 3, "Two muskets doubled cover XP");

        // The two upgrades are split across two muskets in separate hands. No XP may follow,
        // because the synergy counts only when both are on the same musket.
        ItemStack wallGun = gun();
        RocketMusket.addWallGun(wallGun);
        ItemStack conduit = gun();
        RocketMusket.addArcaneConduit(conduit);
        player.m_21008_(InteractionHand.MAIN_HAND, wallGun);
        player.m_21008_(InteractionHand.OFF_HAND, conduit);
        for (int tick = 0; tick < 200; ++tick)
            support.tickGuard(player);
        helper.m_246336_(player.f_36079_ == 3, "Upgrades on separate muskets granted synergy XP");
        helper.m_177100_().m_46597_(cover, Blocks.f_50016_.m_49966_());
        helper.m_177412_();
    }
}
