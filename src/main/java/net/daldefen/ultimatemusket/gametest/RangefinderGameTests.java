/*
 * Runs server game tests for musket anvil enchanting, Arcane Conduit anvil costs, the Rangefinder
 * distance bonus on bullets, thrown and direct ability damage, flat socket bayonet bonuses, and
 * the Rangefinder smithing recipe. The anvil tests share one pattern: put a musket and a book into
 * a fresh AnvilMenu, recompute, copy the output, and check its enchantments and cost. The damage
 * tests share the target and assertDamage helpers. Each damage check reads the health lost from
 * one hit, so every expected number is a full sum of raw damage and bonuses.
 */
package net.daldefen.ultimatemusket.gametest;

import com.google.common.collect.Multimap;
import com.mojang.authlib.GameProfile;

import ewewukek.musketmod.BulletEntity;
import ewewukek.musketmod.Items;

import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.UUID;

import net.daldefen.ultimatemusket.event.RangefinderUpgrade;
import net.daldefen.ultimatemusket.item.RocketMusket;
import net.daldefen.ultimatemusket.recipe.RocketMusketSmithingRecipe;
import net.daldefen.ultimatemusket.registry.ModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Server game tests for musket enchantments plus the flat-bonus Rangefinder.
 */
@GameTestHolder("ultimatemusket")
@PrefixGameTestTemplate(false)
public final class RangefinderGameTests {
    /**
     * Every damage test hits this Cow at relative position 10,2,10 and reads its health changes.
     * The two flags are set to true and the two settings are 100, so the largest expected hit here
     * (17) leaves the target with room to spare.
     */
    private static Cow target(GameTestHelper helper) {
        Cow target = helper.m_177176_(
                EntityType.f_20557_, new BlockPos(10, 2, 10));
        target.m_21557_(true);
        target.m_20242_(true);
        target.m_21051_(Attributes.f_22276_).m_22100_(100);
        target.m_21153_(100);
        return target;
    }

    /** Keeps scaling readable by measuring the exact health delta of each hit. */
    private static void assertDamage(GameTestHelper helper,
            Cow target, DamageSource source, float raw, float expected) {
        // Zeroed before every hit, so each call starts from the same state no matter what the
        // previous hit left behind.
        target.f_19802_ = 0;
        float healthBefore = target.m_21223_();
        target.m_6469_(source, raw);
        // The check passes when the measured loss is within 0.01 of the expected value, so float
        // rounding in scaled results such as 6.25 or an armor-reduced value does not fail it. The
        // message reports the actual loss.
        helper.m_246336_(
                Math.abs(healthBefore - target.m_21223_() - expected) < 0.01F,
                "Expected " + expected + " damage, got "
                        + (healthBefore - target.m_21223_()));
    }

    /** Knockback and Looting books combine with existing musket enchantments. */
    @GameTest(m_177046_ = "signal_empty")
    public static void knockbackAndLootingCombineWithExistingEnchants(
            GameTestHelper helper) {
        // A random UUID gives each run its own fake player. The flag below is cleared so the anvil
        // prices the result under the survival-cost rule that the cost checks assume.
        FakePlayer player = FakePlayerFactory.get(helper.m_177100_(),
                new GameProfile(UUID.randomUUID(), "LootingTest"));
        player.m_150110_().f_35937_ = false;

        // Covers 2 musket ids × conduit off/on × Knockback 1–2 × Looting 1–3, which makes 24
        // muskets, and each one goes through two anvil operations.
        for (String name : new String[] { "musket", "musket_with_bayonet" }) {
            for (boolean conduit : new boolean[] { false, true }) {
                for (int knockback = 1; knockback <= 2; knockback++) {
                    for (int looting = 1; looting <= 3; looting++) {
                        ItemStack musket = new ItemStack(ForgeRegistries.ITEMS
                                .getValue(new ResourceLocation(
                                        "musketmod", name)));
                        if (conduit) {
                            RocketMusket.addArcaneConduit(musket);
                        }
                        // Five enchantments at level 1 come before the books. With the two added
                        // ones the final map must hold exactly 7 entries.
                        for (Enchantment existing : new Enchantment[] {
                                Enchantments.f_44962_, Enchantments.f_44988_,
                                Enchantments.f_44960_,
                                Enchantments.f_44990_,
                                Enchantments.f_44986_
                        }) {
                            musket.m_41663_(existing, 1);
                        }

                        for (Enchantment added : new Enchantment[] {
                                Enchantments.f_44980_, Enchantments.f_44982_
                        }) {
                            // Only the two enchantments in the array reach this line, so anything
                            // other than the first one gets the Looting level.
                            int level = added == Enchantments.f_44980_
                                    ? knockback : looting;
                            ItemStack book = EnchantedBookItem.m_41161_(
                                    new EnchantmentInstance(added, level));
                            // A new menu is built for each book, so no cost or state carries over
                            // from the previous combine. Slots 0 and 1 are the inputs, and the
                            // recompute call fills slot 2.
                            AnvilMenu menu = new AnvilMenu(-1,
                                    player.m_150109_());
                            menu.m_38853_(0).m_5852_(musket);
                            menu.m_38853_(1).m_5852_(book);
                            menu.m_6640_();
                            // The output is copied and becomes the input for the next book. The
                            // second book therefore stacks on the first result rather than on the
                            // original musket.
                            musket = menu.m_38853_(2).m_7993_().m_41777_();
                            helper.m_246336_(!musket.m_41619_(),
                                    "Book rejected: " + added + " on " + name);
                            // The cost must be strictly between 0 and 40. Zero would mean nothing
                            // was charged, and 40 or more is the range the message treats as an
                            // invalid survival cost.
                            helper.m_246336_(
                                    menu.m_39028_() > 0
                                            && menu.m_39028_() < 40,
                                    "Invalid survival cost");
                        }

                        Map<Enchantment, Integer> enchantments =
                                EnchantmentHelper.m_44831_(musket);
                        // A size of exactly 7 shows that no existing enchantment was dropped and
                        // none was added twice. The two level checks confirm the book levels came
                        // through unchanged.
                        helper.m_246336_(enchantments.size() == 7
                                        && enchantments.get(
                                                Enchantments.f_44980_)
                                                == knockback
                                        && enchantments.get(
                                                Enchantments.f_44982_)
                                                == looting,
                                "Enchantment combination lost data");
                    }
                }
            }
        }
        helper.m_177412_();
    }

    /**
     * Puts a Quick Charge book of level 1 to 3 and then a level-1 Flame book onto muskets that
     * already carry Mending 1 and Power 5, with and without the conduit. That makes 12 muskets and
     * 24 combines. After each combine it checks the new level, the two existing levels and the
     * cost. After both books it checks that Quick Charge is still at its level, so applying Flame
     * must not remove it.
     */
    @GameTest(m_177046_ = "signal_empty")
    public static void quickChargeAndFlameCombineWithMendingAndPower(
            GameTestHelper helper) {
        FakePlayer player = FakePlayerFactory.get(helper.m_177100_(),
                new GameProfile(UUID.randomUUID(), "EnchantTest"));
        player.m_150110_().f_35937_ = false;

        for (String name : new String[] { "musket", "musket_with_bayonet" }) {
            for (boolean conduit : new boolean[] { false, true }) {
                for (int quickCharge = 1; quickCharge <= 3;
                        quickCharge++) {
                    ItemStack musket = new ItemStack(ForgeRegistries.ITEMS
                            .getValue(new ResourceLocation(
                                    "musketmod", name)));
                    musket.m_41663_(Enchantments.f_44962_, 1);
                    musket.m_41663_(Enchantments.f_44988_, 5);
                    // The conduit is added after the two existing enchantments, the reverse of the
                    // first test, so both orders are covered.
                    if (conduit) {
                        RocketMusket.addArcaneConduit(musket);
                    }

                    for (Enchantment added : new Enchantment[] {
                            Enchantments.f_44960_, Enchantments.f_44990_
                    }) {
                        // Flame is always level 1, and Quick Charge takes the loop level.
                        int level = added == Enchantments.f_44960_
                                ? quickCharge : 1;
                        ItemStack book = EnchantedBookItem.m_41161_(
                                new EnchantmentInstance(added, level));
                        AnvilMenu menu = new AnvilMenu(-1,
                                player.m_150109_());
                        menu.m_38853_(0).m_5852_(musket);
                        menu.m_38853_(1).m_5852_(book);
                        menu.m_6640_();
                        // Copying the output carries the Quick Charge result into the Flame
                        // combine.
                        musket = menu.m_38853_(2).m_7993_().m_41777_();
                        helper.m_246336_(!musket.m_41619_(),
                                "Book rejected: " + added + " on " + name
                                        + " Conduit=" + conduit);

                        Map<Enchantment, Integer> enchantments =
                                EnchantmentHelper.m_44831_(musket);
                        helper.m_246336_(enchantments.getOrDefault(
                                        added, 0) == level,
                                "Enchantment level incorrect");
                        helper.m_246336_(enchantments.getOrDefault(
                                                Enchantments.f_44962_, 0)
                                        == 1
                                        && enchantments.getOrDefault(
                                                Enchantments.f_44988_, 0)
                                        == 5,
                                "Existing enchantments lost");
                        helper.m_246336_(
                                menu.m_39028_() > 0
                                        && menu.m_39028_() < 40,
                                "Invalid survival cost");
                    }
                    // Read after the inner loop ends, so this sees the musket after both books
                    // were applied.
                    helper.m_246336_(EnchantmentHelper.m_44831_(musket)
                                    .getOrDefault(Enchantments.f_44960_, 0)
                                    == quickCharge,
                            "Flame removed Quick Charge");
                }
            }
        }
        helper.m_177412_();
    }

    /**
     * Puts Power books of every level from 1 to 5 onto a Mending 1 musket or bayonet musket, with
     * and without the conduit, giving 20 independent combines. Each iteration builds a fresh
     * musket, so the output is read in place without a copy.
     */
    @GameTest(m_177046_ = "signal_empty")
    public static void mendingMusketAcceptsPowerInSurvivalAnvil(
            GameTestHelper helper) {
        FakePlayer player = FakePlayerFactory.get(helper.m_177100_(),
                new GameProfile(UUID.randomUUID(), "PowerTest"));
        player.m_150110_().f_35937_ = false;
        for (String musketName : new String[] { "musket", "musket_with_bayonet" }) {
            for (boolean conduit : new boolean[] { false, true }) {
                for (int level = 1; level <= 5; level++) {
                    ItemStack musket = new ItemStack(ForgeRegistries.ITEMS
                            .getValue(new ResourceLocation(
                                    "musketmod", musketName)));
                    musket.m_41663_(Enchantments.f_44962_, 1);
                    if (conduit) {
                        RocketMusket.addArcaneConduit(musket);
                    }
                    ItemStack book = EnchantedBookItem.m_41161_(
                            new EnchantmentInstance(Enchantments.f_44988_, level));

                    AnvilMenu menu = new AnvilMenu(-1, player.m_150109_());
                    menu.m_38853_(0).m_5852_(musket);
                    menu.m_38853_(1).m_5852_(book);
                    menu.m_6640_();
                    // Not copied, because this stack is only inspected and is never fed into
                    // another menu.
                    ItemStack result = menu.m_38853_(2).m_7993_();

                    helper.m_246336_(!result.m_41619_(),
                            "Power book rejected on Mending " + musketName
                                    + " (Conduit=" + conduit + ")");
                    Map<Enchantment, Integer> enchantments =
                            EnchantmentHelper.m_44831_(result);
                    helper.m_246336_(enchantments.getOrDefault(
                                    Enchantments.f_44962_, 0) == 1,
                            "Mending lost");
                    helper.m_246336_(enchantments.getOrDefault(
                                    Enchantments.f_44988_, 0) == level,
                            "Power level incorrect");
                    helper.m_246336_(menu.m_39028_() > 0
                            && menu.m_39028_() < 40,
                            "Invalid survival anvil cost");
                }
            }
        }
        helper.m_177412_();
    }

    /** Incendiary flame damage is added once, but not to an already burning target. */
    @GameTest(m_177046_ = "signal_empty")
    public static void conduitFlameAddsOneCombinedHit(GameTestHelper helper) {
        // The bullet's persistent data marks it incendiary with 2 flame damage. Its recorded
        // origin is 10 blocks along x from the target's bounding-box centre, which gives a
        // Rangefinder bonus of 1.
        Cow target = target(helper);
        BulletEntity bullet = new BulletEntity(helper.m_177100_());
        bullet.getPersistentData().m_128379_(
                "FlintlockRocketsIncendiaryProjectile", true);
        bullet.getPersistentData().m_128350_(
                "FlintlockRocketsIncendiaryFlameDamage", 2F);
        RangefinderUpgrade.recordOrigin(bullet,
                target.m_20191_().m_82399_().m_82520_(-10, 0, 0));
        // The damage source is built with the bullet as the direct entity and no owner, so the
        // bonus and flame data must come from the bullet itself.
        DamageSource source = helper.m_177100_().m_269111_()
                .m_269390_(bullet, null);

        // 6 raw + 1 Rangefinder (10 blocks) + 2 flame damage.
        assertDamage(helper, target, source, 6F, 9F);
        // With this effect on the target, the expected value falls from 9 to 7 (6 raw + 1
        // Rangefinder). The 2 flame damage is left out while the distance bonus stays.
        target.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 200));
        assertDamage(helper, target, source, 6F, 7F);
        helper.m_177412_();
    }

    /** Conduit muskets ignore a stale prior-work penalty without changing the input. */
    @GameTest(m_177046_ = "signal_empty")
    public static void conduitAnvilIgnoresStalePriorWork(
            GameTestHelper helper) {
        FakePlayer player = FakePlayerFactory.get(helper.m_177100_(),
                new GameProfile(UUID.randomUUID(), "ConduitTest"));

        ItemStack musket = new ItemStack(Items.MUSKET);
        RocketMusket.addArcaneConduit(musket);
        // A prior-work value of 63 is set on the input before the combine. The checks below expect
        // it to add nothing to the cost and not to appear on the output.
        musket.m_41742_(63);
        ItemStack book = EnchantedBookItem.m_41161_(
                new EnchantmentInstance(Enchantments.f_44986_, 3));

        AnvilMenu menu = new AnvilMenu(-1, player.m_150109_());
        menu.m_38853_(0).m_5852_(musket);
        menu.m_38853_(1).m_5852_(book);
        menu.m_6640_();

        ItemStack preview = menu.m_38853_(2).m_7993_();
        helper.m_246336_(!preview.m_41619_(),
                "Stale prior work blocked Conduit enchanting");
        // A level-3 book must cost exactly 3, with no share of the 63. The preview must show a
        // prior-work value of 0.
        helper.m_246336_(menu.m_39028_() == 3
                        && preview.m_41610_() == 0,
                "Prior-work penalty leaked into preview");
        // Reads the original stack placed in slot 0. The preview may reset its own value, but the
        // input must still hold 63.
        helper.m_246336_(musket.m_41610_() == 63, "Preview mutated input");
        helper.m_177412_();
    }

    /** The distance bonus is a flat, uncapped 0.1 per block and is reduced by armor. */
    @GameTest(m_177046_ = "signal_empty")
    public static void distanceBonusIsFlatUncappedAndRespectsArmor(
            GameTestHelper helper) {
        // The bonus is 0.1 per block from the origin: 0 gives 0 and 10 gives 1.
        helper.m_246336_(RangefinderUpgrade.damageBonus(0) == 0D
                && RangefinderUpgrade.damageBonus(10) == 1D,
                "Zero-origin scaling incorrect");
        // A tolerance is used here because 11 × 0.1 is not exactly 1.1 in binary floating point,
        // while the multiples of ten below compare equal.
        helper.m_246336_(
                Math.abs(RangefinderUpgrade.damageBonus(11.0D) - 1.1D)
                        < 0.0001D,
                "Per-block increment incorrect");
        // 256 blocks giving 25.6 shows there is no upper cap on the bonus.
        helper.m_246336_(RangefinderUpgrade.damageBonus(20) == 2D
                        && RangefinderUpgrade.damageBonus(30) == 3D
                        && RangefinderUpgrade.damageBonus(40) == 4D
                        && RangefinderUpgrade.damageBonus(50) == 5D
                        && RangefinderUpgrade.damageBonus(256) == 25.6D,
                "Half-heart-per-ten-block scaling/cap incorrect");

        Cow target = target(helper);
        BulletEntity bullet = new BulletEntity(helper.m_177100_());
        // An origin 90 blocks away gives a bonus of 9, so 4 raw becomes 13 and 8 raw becomes 17.
        // The bonus is the same flat amount whatever the raw value.
        RangefinderUpgrade.recordOrigin(bullet,
                target.m_20191_().m_82399_().m_82520_(-90, 0, 0));
        DamageSource source = helper.m_177100_().m_269111_()
                .m_269390_(bullet, null);
        assertDamage(helper, target, source, 4F, 13F);
        assertDamage(helper, target, source, 8F, 17F);

        // Moving the bullet does not change the recorded origin.
        bullet.m_146884_(target.m_20182_());
        assertDamage(helper, target, source, 4F, 13F);

        // With 4 pellets the flat bonus is split across them: 4 + 9 / 4 = 6.25. The count is set
        // back to 1 before the armor check.
        bullet.setPelletCount(4);
        assertDamage(helper, target, source, 4F, 6.25F);
        bullet.setPelletCount(1);
        target.m_21051_(Attributes.f_22284_).m_22100_(20);
        // The expected value is the library armor reduction applied to the combined 13 with 20
        // armor and 0 toughness. So the bonus is added before armor reduces the hit, not after.
        float expected = CombatRules.m_19272_(13F, 20F, 0F);
        assertDamage(helper, target, source, 4F, expected);
        helper.m_177412_();
    }

    /** Thrown utility and special rocket abilities use the same bonus path. */
    @GameTest(m_177046_ = "signal_empty")
    public static void abilityProjectilesAndDirectDamageUseRangefinder(
            GameTestHelper helper) {
        Cow target = target(helper);
        ItemStack musket = new ItemStack(Items.MUSKET);
        // Unlike the bullet tests, the bonus here depends on the musket carrying the Rangefinder
        // upgrade, which markAbility and directAbilityDamage are given.
        RocketMusket.addRangefinder(musket);
        // 30 blocks from the target centre gives a bonus of 3, so each 3-point ability hit should
        // total 6.
        Vec3 origin = target.m_20191_().m_82399_().m_82520_(-30, 0, 0);

        Snowball grenade = new Snowball(helper.m_177100_(), target);
        RangefinderUpgrade.markAbility(grenade, musket, origin);
        // The snowball and the firework rocket are marked the same way and hit through two
        // different damage sources. Both must get the same +3.
        assertDamage(helper, target, helper.m_177100_().m_269111_()
                .m_269036_(grenade, null), 3F, 6F);

        FireworkRocketEntity rocket = new FireworkRocketEntity(
                helper.m_177100_(), target.m_20185_(),
                target.m_20186_(), target.m_20189_(),
                new ItemStack(net.minecraft.world.item.Items
                        .f_42688_));
        RangefinderUpgrade.markAbility(rocket, musket, origin);
        assertDamage(helper, target, helper.m_177100_().m_269111_()
                .m_268994_(rocket, null), 3F, 6F);

        helper.m_246336_(
                RangefinderUpgrade.directAbilityDamage(musket, origin,
                        target, 3F) == 6F,
                "Direct ability damage missed the bonus");
        // 6 blocks gives a bonus of 0.6, so 3 becomes 3.6. The equality is exact on floats, so the
        // method must produce that same float.
        helper.m_246336_(RangefinderUpgrade.directAbilityDamage(musket,
                        target.m_20191_().m_82399_().m_82520_(-6, 0, 0),
                        target, 3F) == 3.6F,
                "Short-range ability missed proportional bonus");
        // A raw value of 0 must stay 0 even at 30 blocks, so the bonus never turns a non-damaging
        // ability into a damaging one.
        helper.m_246336_(RangefinderUpgrade.directAbilityDamage(musket,
                        origin, target, 0F) == 0F,
                "Utility/healing became damaging");

        // A snowball that was never marked gets no bonus, so 3 stays 3.
        Snowball unmarked = new Snowball(helper.m_177100_(), target);
        assertDamage(helper, target, helper.m_177100_().m_269111_()
                .m_269390_(unmarked, null), 3F, 3F);
        helper.m_177412_();
    }

    /** Socket bonuses are flat additions that Strength does not multiply. */
    @GameTest(m_177046_ = "signal_empty", m_177042_ = 40)
    public static void socketBayonetUsesFlatBonuses(GameTestHelper helper) {
        Cow target = target(helper);
        FakePlayer player = FakePlayerFactory.get(helper.m_177100_(),
                new GameProfile(UUID.randomUUID(), "SocketFlatTest"));
        ItemStack bayonet = new ItemStack(Items.MUSKET_WITH_BAYONET);
        Multimap<Attribute, AttributeModifier> baseModifiers =
                bayonet.m_41638_(EquipmentSlot.MAINHAND);
        // The base modifiers are applied only to read the 6. They are taken off again with the
        // same multimap so the socket bayonet's modifiers are not stacked on top of them.
        player.m_21204_().m_22178_(baseModifiers);
        helper.m_246336_(Math.abs(player.m_21133_(Attributes.f_22281_)
                        - 6.0D) < 0.001D,
                "Base bayonet damage should be six");
        player.m_21204_().m_22161_(baseModifiers);

        RocketMusket.addSocketBayonet(bayonet);
        player.m_21008_(InteractionHand.MAIN_HAND, bayonet);
        player.m_21204_().m_22178_(
                bayonet.m_41638_(EquipmentSlot.MAINHAND));
        // The socket upgrade raises the attack attribute from 6 to 8, a flat +2.
        helper.m_246336_(Math.abs(player.m_21133_(Attributes.f_22281_)
                        - 8.0D) < 0.001D,
                "Socket damage attribute should be eight");

        helper.m_177127_(5L, () -> {
            player.m_6858_(false);
            assertDamage(helper, target, helper.m_177100_().m_269111_()
                    .m_269075_(player), 8F, 8F);
        });
        helper.m_177127_(10L, () -> {
            player.m_6858_(true);
            assertDamage(helper, target, helper.m_177100_().m_269111_()
                    .m_269075_(player), 8F, 10F);
        });
        // The attribute must read 11 under the effect. The message ties this to Strength being
        // added to the socket bonus rather than multiplying it.
        helper.m_177127_(15L, () -> {
            player.m_6858_(false);
            player.m_7292_(new MobEffectInstance(
                    MobEffects.f_19600_, 100, 0));
            helper.m_246336_(Math.abs(player.m_21133_(
                            Attributes.f_22281_) - 11.0D) < 0.001D,
                    "Socket upgrade multiplied Strength");
            assertDamage(helper, target, helper.m_177100_().m_269111_()
                    .m_269075_(player), 11F, 11F);
        });
        helper.m_177127_(20L, () -> {
            player.m_6858_(true);
            assertDamage(helper, target, helper.m_177100_().m_269111_()
                    .m_269075_(player), 11F, 13F);
            helper.m_177412_();
        });
    }

    @GameTest(m_177046_ = "signal_empty")
    public static void rangefinderSmithingPreservesDataAndSynchronizes(
            GameTestHelper helper) {
        ResourceLocation recipeId = ResourceLocation.fromNamespaceAndPath(
                "ultimatemusket", "rangefinder_musket_smithing");
        RocketMusketSmithingRecipe recipe =
                (RocketMusketSmithingRecipe) helper.m_177100_().m_7465_()
                        .m_44043_(recipeId).orElseThrow();
        // The input is an already-upgraded musket with damage 12, a "loaded" tag and an
        // enchantment, so the result check can see whether each piece of data survived the
        // smithing.
        ItemStack input = RocketMusket.upgrade(new ItemStack(Items.MUSKET));
        input.m_41721_(12);
        input.m_41784_().m_128379_("loaded", true);
        input.m_41663_(Enchantments.f_44986_, 2);
        Item template = ForgeRegistries.ITEMS.getValue(
                ResourceLocation.fromNamespaceAndPath(
                        "musketmod",
                        "musket_upgrade_smithing_template"));
        // The container order is template, base musket, then the Rangefinder item, the slot layout
        // that the match and assemble calls read.
        SimpleContainer container = new SimpleContainer(
                new ItemStack(template), input,
                new ItemStack(ModItems.RANGEFINDER_UPGRADE.get()));

        helper.m_246336_(recipe.m_5818_(container, helper.m_177100_()),
                "Passive rangefinder required a receiver or rejected upgraded musket");
        ItemStack result = recipe.m_5874_(container,
                helper.m_177100_().m_9598_());
        helper.m_246336_(RocketMusket.isRangefinder(result)
                        && RocketMusket.isUpgraded(result)
                        && result.m_41773_() == 12
                        && result.m_41783_().m_128471_("loaded")
                        && result.m_41793_(),
                "Rangefinder smithing lost musket data");
        // Rangefinder counts as a passive upgrade, so the ability count and the storage slots must
        // both stay at 1.
        helper.m_246336_(RocketMusket.getAbilityUpgradeCount(result) == 1
                        && RocketMusket.getStorageSlots(result) == 1,
                "Passive upgrade changed ability/storage count");
        // Putting the result back as the base must make the recipe refuse to match, so a second
        // Rangefinder cannot be applied.
        container.m_6836_(1, result);
        helper.m_246336_(!recipe.m_5818_(container, helper.m_177100_()),
                "Duplicate rangefinder accepted");

        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        try {
            RocketMusketSmithingRecipe.Serializer serializer =
                    new RocketMusketSmithingRecipe.Serializer();
            // The recipe is written to the buffer and read back. Afterwards no readable bytes may
            // remain, which shows the reader consumed exactly the fields the writer wrote.
            serializer.m_6178_(buffer, recipe);
            RocketMusketSmithingRecipe synced =
                    serializer.m_8005_(recipeId, buffer);
            helper.m_246336_(RocketMusket.isRangefinder(
                            synced.m_8043_(helper.m_177100_().m_9598_())),
                    "Recipe synchronization lost rangefinder flag");
            helper.m_246336_(buffer.readableBytes() == 0,
                    "Recipe synchronization layout mismatch");
        } finally {
            // Released in finally so the Netty buffer is freed even when a check inside the try
            // throws.
            buffer.release();
        }
        // The upgrade item must report a glint for its own stack.
        helper.m_246336_(ModItems.RANGEFINDER_UPGRADE.get()
                .m_5812_(new ItemStack(
                        ModItems.RANGEFINDER_UPGRADE.get())),
                "Rangefinder spyglass icon has no glint");
        helper.m_177412_();
    }
}
