/*
 * Game tests that run the signal shots end to end inside an empty structure, using mobs that are
 * spawned and held in place. Most tests either spawn a shot with expireShot or fire one from a
 * loaded musket, and set its expiry to the current game time so it deploys on its next tick.
 * Callbacks scheduled at later ticks then check marks, outline colors, damage, light blocks and
 * durations. A deployed flare is found as an ArmorStand tagged "flare" under "FlintlockSignal",
 * with "FlintlockGlowstoneFlare" marking the gold kind. One test checks only the smithing recipes
 * and ammo rules.
 */
package net.daldefen.ultimatemusket.gametest;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.daldefen.ultimatemusket.event.SignalAbilities;
import net.daldefen.ultimatemusket.item.FlareProjectile;
import net.daldefen.ultimatemusket.item.RocketMusket;
import net.daldefen.ultimatemusket.registry.ModItems;
import net.daldefen.ultimatemusket.registry.SignalRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

@PrefixGameTestTemplate(false)
@GameTestHolder("ultimatemusket")
public final class SignalGameTests {
    /**
     * A resonance shot lands on a zombie next to a cow. The test expects the zombie to get the
     * mark with no particles, glow and a red outline, the cow to get nothing, a 15% damage bonus,
     * and the mark to expire before the 250-tick limit.
     */
    @GameTest(m_177046_ = "signal_empty", m_177042_ = 250)
    public static void resonanceMarksOnlyHostilesAndExpires(GameTestHelper helper) {
        Zombie hostile = helper.m_177176_(EntityType.f_20501_, new BlockPos(10, 2, 10));
        hostile.m_21557_(true);
        hostile.m_20242_(true);
        hostile.m_20331_(false);
        hostile.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42468_));
        Cow passive = helper.m_177176_(EntityType.f_20557_, new BlockPos(11, 2, 10));
        passive.m_21557_(true);
        passive.m_20242_(true);

        // The shot expires at the zombie's own block, and the cow is only one block away, so the
        // cow staying unmarked shows that resonance picks targets by hostility, not by distance.
        expireShot(helper, new BlockPos(10, 2, 10), "resonance");
        helper.m_177127_(5L, () -> {
            helper.m_246336_(hostile.m_21023_(SignalRegistry.RESONANCE_MARK.get()), "Hostile did not receive resonance mark");
            helper.m_246336_(!hostile.m_21124_(SignalRegistry.RESONANCE_MARK.get()).m_19572_(), "Resonance mark should not create potion particles");
            helper.m_246336_(hostile.m_21023_(MobEffects.f_19619_), "Hostile did not glow");
            helper.m_246336_(SignalAbilities.detectionOutlineColor(hostile) == 0xFF3030,
                    "Resonance outline color was not red");
            helper.m_246336_(!passive.m_21023_(SignalRegistry.RESONANCE_MARK.get())
                    && !passive.m_21023_(MobEffects.f_19619_), "Passive mob was marked");
            float before = hostile.m_21223_();
            hostile.m_6469_(hostile.m_269291_().m_269425_(), 4.0F);
            // Worked: a 4.0 hit raised by 15% is 4.0 × 1.15 = 4.6 health lost. The 0.01 tolerance
            // absorbs float rounding.
            helper.m_246336_(Math.abs(before - hostile.m_21223_() - 4.6F) < 0.01F,
                    "Mark did not increase actual damage by 15%");
        });
        // By tick 210 the mark must have run out. This callback also ends the test as a success.
        helper.m_177127_(210L, () -> {
            helper.m_246336_(!hostile.m_21023_(SignalRegistry.RESONANCE_MARK.get()),
                    "Resonance mark did not expire");
            helper.m_177412_();
        });
    }

    /**
     * A flare is spawned six blocks above a stone block. The test checks its slow fall, the light
     * block it puts on the ground, the glow and red outline marks on mobs below it, how its damage
     * bonus combines with resonance, and that all of this is gone by tick 365, within the 380-tick
     * limit.
     */
    @GameTest(m_177046_ = "signal_empty", m_177042_ = 380)
    public static void airborneFlareLightsGroundAndCleansUp(GameTestHelper helper) {
        helper.m_177245_(new BlockPos(10, 1, 10), Blocks.f_50069_);
        Cow passive = helper.m_177176_(EntityType.f_20557_, new BlockPos(11, 2, 10));
        passive.m_21557_(true);
        passive.m_20242_(true);

        Zombie hostile = helper.m_177176_(EntityType.f_20501_, new BlockPos(12, 2, 10));
        hostile.m_21557_(true);
        hostile.m_20242_(true);
        hostile.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42468_));
        expireShot(helper, new BlockPos(10, 8, 10), "flare");
        // This callback runs after the tick-5 callback below, even though it is written first.
        // Worked: the flare starts at the origin Y plus 0.15. After 65 ticks, or 3.25 s at 0.3
        // blocks per second, it has fallen about 0.975 blocks, which is inside the 0.85 to 1.10
        // window.
        helper.m_177127_(65L, () -> {
            var flares = helper.m_177100_().m_6443_(ArmorStand.class,
                    new AABB(helper.m_177449_(new BlockPos(9, 2, 9)),
                            helper.m_177449_(new BlockPos(12, 10, 12))),
                    entity -> "flare".equals(entity.getPersistentData().m_128461_("FlintlockSignal")));
            helper.m_246336_(flares.size() == 1, "Expected one active airborne flare");
            double fallen = (helper.m_177449_(new BlockPos(10, 8, 10)).m_123342_() + 0.15) - flares.get(0).m_20186_();
            helper.m_246336_(fallen > 0.85 && fallen < 1.10,
                    "Flare did not descend slowly at 0.3 blocks/second");
        });
        // At tick 5 the flare is still high in the air. It must already have lit the first air
        // block above the stone and marked the mobs under it.
        helper.m_177127_(5L, () -> {
            helper.m_177208_(SignalRegistry.FLARE_LIGHT.get(), new BlockPos(10, 2, 10));
            helper.m_246336_(passive.m_21023_(MobEffects.f_19619_), "Airborne flare did not mark mobs below");
            helper.m_246336_(!passive.m_21023_(SignalRegistry.RESONANCE_MARK.get()),
                    "Flare incorrectly applied resonance vulnerability");
            helper.m_246336_(hostile.m_21023_(SignalRegistry.FLARE_MARK.get())
                            && SignalAbilities.detectionOutlineColor(hostile) == 0xFF3030,
                    "Flare did not give hostiles a red outline mark");
            helper.m_246336_(!hostile.m_21023_(SignalRegistry.RESONANCE_MARK.get()),
                    "Flare gave hostile resonance vulnerability");
            // 0xFFFFFFFF is the outline value this test expects for a mob that carries no red
            // mark.
            helper.m_246336_(SignalAbilities.detectionOutlineColor(passive) == 0xFFFFFFFF,
                    "Flare marked a passive mob red");
            float before = hostile.m_21223_();
            hostile.m_6469_(hostile.m_269291_().m_269425_(), 4.0F);
            helper.m_246336_(Math.abs(before - hostile.m_21223_() - 4.6F) < 0.01F,
                    "Flare mark did not increase damage by 15%");
            // A resonance mark is added on top of the flare mark, and the next hit must still cost
            // 4.6. If the two 15% bonuses added up, the hit would cost about 5.2.
            hostile.m_7292_(new MobEffectInstance(SignalRegistry.RESONANCE_MARK.get(), 100, 0, false, false, false));
            hostile.f_19802_ = 0;
            before = hostile.m_21223_();
            hostile.m_6469_(hostile.m_269291_().m_269425_(), 4.0F);
            helper.m_246336_(Math.abs(before - hostile.m_21223_() - 4.6F) < 0.01F,
                    "Flare and resonance damage bonuses stacked");
        });
        // By tick 365 the light block must be air again, and both the glow and the red outline
        // must be gone.
        helper.m_177127_(365L, () -> {
            helper.m_177208_(Blocks.f_50016_, new BlockPos(10, 2, 10));
            helper.m_246336_(!passive.m_21023_(MobEffects.f_19619_), "Flare marking did not expire");
            helper.m_246336_(SignalAbilities.detectionOutlineColor(hostile) == 0xFFFFFFFF,
                    "Flare red outline mark did not expire");
            helper.m_177412_();
        });
    }

    /**
     * A flare spawned one block above the first air block falls onto the stone. By tick 230 it
     * must still exist and rest at the expected height, within 0.001.
     */
    @GameTest(m_177046_ = "signal_empty", m_177042_ = 260)
    public static void fallingFlareStopsAtSolidGround(GameTestHelper helper) {
        helper.m_177245_(new BlockPos(10, 1, 10), Blocks.f_50069_);
        expireShot(helper, new BlockPos(10, 3, 10), "flare");
        helper.m_177127_(230L, () -> {
            var flares = helper.m_177100_().m_6443_(ArmorStand.class,
                    new AABB(helper.m_177449_(new BlockPos(9, 1, 9)),
                            helper.m_177449_(new BlockPos(12, 5, 12))),
                    entity -> "flare".equals(entity.getPersistentData().m_128461_("FlintlockSignal")));
            helper.m_246336_(flares.size() == 1, "Flare disappeared while descending");
            // The expected height is the Y of relative block 2, which is the top face of the stone
            // at y 1, plus the same 0.15 offset the flare starts with.
            double expectedY = helper.m_177449_(new BlockPos(10, 2, 10)).m_123342_() + 0.15;
            helper.m_246336_(Math.abs(flares.get(0).m_20186_() - expectedY) < 0.001,
                    "Flare did not settle above solid ground");
            helper.m_177412_();
        });
    }

    /**
     * The test fires from a musket that holds both glowstone and redstone ammo. The gold flare
     * must win over resonance, share a cooldown with red shots, last about 20 seconds, and give a
     * 30% bonus that is not added to or lowered by the weaker marks.
     */
    @GameTest(m_177046_ = "signal_empty", m_177042_ = 480)
    public static void glowstoneFlareUsesThirtyPercentWithoutStacking(GameTestHelper helper) {
        helper.m_177245_(new BlockPos(10, 1, 10), Blocks.f_50069_);
        Zombie hostile = helper.m_177176_(EntityType.f_20501_, new BlockPos(12, 2, 10));
        hostile.m_21557_(true);
        hostile.m_20242_(true);
        hostile.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42468_));

        // The musket gets the flare launcher, the receiver and the resonance chamber. Two
        // glowstone and two redstone are then loaded, so both kinds of ammo are stored at the same
        // time.
        var musket = new ItemStack(ewewukek.musketmod.Items.MUSKET);
        RocketMusket.addFlareLauncher(musket);
        RocketMusket.addSuperpositionalReceiver(musket);
        RocketMusket.addResonanceChamber(musket);
        helper.m_246336_(RocketMusket.tryInsertRockets(musket, new ItemStack(Items.f_42525_, 2)),
                "Could not load glowstone flares");
        helper.m_246336_(RocketMusket.tryInsertRockets(musket, new ItemStack(Items.f_42451_, 2)),
                "Could not load redstone flares");

        // The fake player stands on the origin block with the musket in its main hand, which is
        // where fireRocket is expected to find it.
        var player = FakePlayerFactory.get(helper.m_177100_(),
                new GameProfile(UUID.randomUUID(), "FlareAmmoTest"));
        BlockPos origin = helper.m_177449_(new BlockPos(10, 8, 10));
        player.m_6034_(origin.m_123341_() + 0.5, origin.m_123342_(), origin.m_123343_() + 0.5);
        player.m_150110_().f_35937_ = false;
        player.m_21008_(InteractionHand.MAIN_HAND, musket);

        int ammoBefore = RocketMusket.getStoredRocketCount(musket);
        // Slot 0 must fire and use up exactly one stored round. The call for slot 1 comes straight
        // after, and it must be BLOCKED.
        helper.m_246336_(RocketMusket.fireRocket(player, 0) == RocketMusket.FireResult.FIRED,
                "Glowstone flare failed to fire");
        helper.m_246336_(RocketMusket.getStoredRocketCount(musket) == ammoBefore - 1,
                "Firing did not consume one glowstone");
        helper.m_246336_(RocketMusket.fireRocket(player, 1) == RocketMusket.FireResult.BLOCKED,
                "Red and gold flares did not share a cooldown");

        // The fired shot is looked up within 4 blocks of the origin. Exactly one must exist, and
        // it must carry the gold flag.
        var shots = helper.m_177100_().m_45976_(FlareProjectile.class,
                new AABB(origin).m_82400_(4.0));
        helper.m_246336_(shots.size() == 1 && shots.get(0).getPersistentData().m_128471_("FlintlockGlowstoneFlare"),
                "Glowstone did not choose a golden flare over resonance");
        var shot = shots.get(0);

        // Pin the fired shot at the origin and let it expire on the next tick.
        shot.m_6034_(origin.m_123341_() + 0.5, origin.m_123342_(), origin.m_123343_() + 0.5);
        shot.m_20256_(Vec3.f_82478_);
        shot.m_20242_(true);
        // Setting the expiry to the current game time deploys the shot on its next tick, the same
        // way expireShot does.
        shot.getPersistentData().m_128356_("FlintlockSignalExpires", helper.m_177100_().m_46467_());
        helper.m_177127_(5L, () -> {
            helper.m_246336_(hostile.m_21023_(SignalRegistry.GLOWSTONE_FLARE_MARK.get()),
                    "Gold flare did not apply its stronger mark");
            helper.m_246336_(!hostile.m_21124_(SignalRegistry.GLOWSTONE_FLARE_MARK.get()).m_19572_(),
                    "Gold mark created potion particles");
            helper.m_246336_(SignalAbilities.detectionOutlineColor(hostile) == 0xFF3030,
                    "Gold flare lost red hostile outlines");
            var flares = helper.m_177100_().m_6443_(ArmorStand.class,
                    new AABB(origin).m_82400_(2.0),
                    entity -> entity.getPersistentData().m_128471_("FlintlockGlowstoneFlare"));
            helper.m_246336_(flares.size() == 1,
                    "Gold flare color/type was lost when deployed");
            // 20 seconds is 400 ticks. The flare deployed a few ticks before tick 5, so the
            // expected time left is more than 390 and at most 400.
            long remaining = flares.get(0).getPersistentData().m_128454_("FlintlockSignalExpires")
                    - helper.m_177100_().m_46467_();
            helper.m_246336_(remaining > 390L && remaining <= 400L,
                    "Glowstone flare does not last 20 seconds");
            float before = hostile.m_21223_();
            hostile.m_6469_(hostile.m_269291_().m_269425_(), 4.0F);
            // Worked: 4.0 × 1.30 = 5.2.
            helper.m_246336_(Math.abs(before - hostile.m_21223_() - 5.2F) < 0.01F,
                    "Gold flare did not increase damage by 30%");

            // Reapply both weaker marks; only the 30% gold bonus may apply.
            hostile.m_7292_(new MobEffectInstance(SignalRegistry.FLARE_MARK.get(), 60, 0, false, false, false));
            hostile.m_7292_(new MobEffectInstance(SignalRegistry.RESONANCE_MARK.get(), 60, 0, false, false, false));
            hostile.f_19802_ = 0;
            before = hostile.m_21223_();
            hostile.m_6469_(hostile.m_269291_().m_269425_(), 4.0F);
            // The hit must still cost 5.2. If all three bonuses added up (30% + 15% + 15%), it
            // would cost 4.0 × 1.60 = 6.4. If a weaker mark replaced the gold one, it would cost
            // 4.6.
            helper.m_246336_(Math.abs(before - hostile.m_21223_() - 5.2F) < 0.01F,
                    "Weaker marks stacked with or downgraded the gold mark");

            // With the gold mark removed, the flare and resonance marks are both still active.
            // Together they must give a single 15% bonus, so the hit costs 4.6.
            hostile.m_21195_(SignalRegistry.GLOWSTONE_FLARE_MARK.get());
            hostile.f_19802_ = 0;
            before = hostile.m_21223_();
            hostile.m_6469_(hostile.m_269291_().m_269425_(), 4.0F);
            helper.m_246336_(Math.abs(before - hostile.m_21223_() - 4.6F) < 0.01F,
                    "Removing the strong mark did not restore the weaker 15% bonus");
        });
        // At tick 365 the gold mark must still be active, which is more than the 300 ticks that 15
        // seconds would give.
        helper.m_177127_(365L, () -> helper.m_246336_(hostile.m_21023_(SignalRegistry.GLOWSTONE_FLARE_MARK.get()),
                "Gold flare expired at old 15-second duration"));
        // By tick 465 both the gold mark and the glow must be gone, within the 480-tick limit.
        helper.m_177127_(465L, () -> {
            helper.m_246336_(!hostile.m_21023_(SignalRegistry.GLOWSTONE_FLARE_MARK.get())
                    && !hostile.m_21023_(MobEffects.f_19619_), "Gold flare mark did not expire");
            helper.m_177412_();
        });
    }

    /**
     * This test runs all of its checks at once, with no scheduled callbacks.
     */
    @GameTest(m_177046_ = "signal_empty")
    public static void smithingPreservesDataAndRequiresReceiver(GameTestHelper helper) {
        var musket = new ItemStack(ewewukek.musketmod.Items.MUSKET);
        // A damage value of 12, the "loaded" flag and a custom string tag are set here. All three
        // must survive each smithing step.
        musket.m_41721_(12);
        musket.m_41784_().m_128379_("loaded", true);
        musket.m_41784_().m_128359_("TestCustomData", "preserved");
        // orElseThrow fails the test with an exception if either recipe id is not registered.
        SmithingRecipe flare = (SmithingRecipe) helper.m_177100_().m_7465_()
                .m_44043_(ResourceLocation.fromNamespaceAndPath("ultimatemusket",
                        "flare_launcher_musket_smithing")).orElseThrow();
        SmithingRecipe resonance = (SmithingRecipe) helper.m_177100_().m_7465_()
                .m_44043_(ResourceLocation.fromNamespaceAndPath("ultimatemusket",
                        "resonance_chamber_musket_smithing")).orElseThrow();

        // Slot 0 holds the template, slot 1 the base musket and slot 2 the upgrade item. Later
        // steps reuse this same container and only replace slots 1 and 2.
        var input = new SimpleContainer(new ItemStack(ForgeRegistries.ITEMS.getValue(
                        ResourceLocation.fromNamespaceAndPath("musketmod",
                                "musket_upgrade_smithing_template"))), musket,
                new ItemStack(ModItems.FLARE_LAUNCHER_UPGRADE.get()));
        helper.m_246336_(flare.m_5818_(input, helper.m_177100_()), "Flare recipe did not accept base musket");
        ItemStack upgraded = flare.m_5874_(input, helper.m_177100_().m_9598_());
        helper.m_246336_(RocketMusket.isFlareLauncher(upgraded) && upgraded.m_41773_() == 12
                        && upgraded.m_41783_().m_128471_("loaded")
                        && "preserved".equals(upgraded.m_41783_().m_128461_("TestCustomData")),
                "Smithing lost musket data");
        // A musket with only the flare upgrade must accept both redstone and glowstone.
        helper.m_246336_(RocketMusket.canLoadAmmo(upgraded, new ItemStack(Items.f_42451_)), "Flare ammo rejected");
        helper.m_246336_(RocketMusket.canLoadAmmo(upgraded, new ItemStack(Items.f_42525_)),
                "Flare-only musket rejected glowstone ammo");

        input.m_6836_(1, upgraded);
        input.m_6836_(2, new ItemStack(ModItems.RESONANCE_CHAMBER_UPGRADE.get()));
        // Without the receiver, a musket that already has one ability must not match a recipe for
        // a second ability.
        helper.m_246336_(!resonance.m_5818_(input, helper.m_177100_()), "Second ability accepted without receiver");
        // The receiver is added to upgraded after upgraded has been put in slot 1. The next match
        // is expected to accept it without putting the stack in the slot again.
        RocketMusket.addSuperpositionalReceiver(upgraded);
        helper.m_246336_(resonance.m_5818_(input, helper.m_177100_()), "Receiver did not allow second ability");
        ItemStack both = resonance.m_5874_(input, helper.m_177100_().m_9598_());
        helper.m_246336_(RocketMusket.isFlareLauncher(both) && RocketMusket.isResonanceChamber(both),
                "Both ability flags not retained");
        // With both abilities the musket must report two storage slots and still accept glowstone.
        helper.m_246336_(RocketMusket.getStorageSlots(both) == 2
                        && RocketMusket.canLoadAmmo(both, new ItemStack(Items.f_42525_)),
                "Combined ability storage/ammo incorrect");
        input.m_6836_(1, both);
        // A musket that already has resonance must be rejected by the resonance recipe.
        helper.m_246336_(!resonance.m_5818_(input, helper.m_177100_()), "Duplicate resonance upgrade accepted");
        helper.m_177412_();
    }

    /**
     * A redstone flare and then a gold flare are set off from the same point, (2, 8, 2). The edge
     * cow at x 20 is 18 blocks away along x, and the outside cow at x 23 is 21 blocks away. The
     * stone at (18, 1, 2) gives the gold flare ground to light next to the edge cow.
     */
    @GameTest(m_177046_ = "signal_empty", m_177042_ = 60)
    public static void glowstoneCoversLargerMarkingAndLightingArea(GameTestHelper helper) {
        // The edge cow is 18 blocks from the impact: only glowstone's 20-block radius reaches it.
        Cow edge = helper.m_177176_(EntityType.f_20557_, new BlockPos(20, 2, 2));
        edge.m_21557_(true);
        edge.m_20242_(true);
        Cow outside = helper.m_177176_(EntityType.f_20557_, new BlockPos(23, 2, 2));
        outside.m_21557_(true);
        outside.m_20242_(true);
        helper.m_177245_(new BlockPos(18, 1, 2), Blocks.f_50069_);

        expireShot(helper, new BlockPos(2, 8, 2), "flare");
        // At tick 5 the redstone flare must not have reached the edge cow or lit (18, 2, 2). The
        // gold shot is then spawned. Its gold flag is set after spawning, but in the same callback
        // and before the shot's first tick, so it deploys as gold.
        helper.m_177127_(5L, () -> {
            helper.m_246336_(!edge.m_21023_(MobEffects.f_19619_),
                    "Redstone marking radius increased unexpectedly");
            helper.m_177208_(Blocks.f_50016_, new BlockPos(18, 2, 2));
            Snowball gold = expireShot(helper, new BlockPos(2, 8, 2), "flare");
            gold.getPersistentData().m_128379_("FlintlockGlowstoneFlare", true);
        });
        // By tick 40 the gold flare must have marked the edge cow 18 blocks away, left the cow 21
        // blocks away alone, and lit the block next to the edge cow.
        helper.m_177127_(40L, () -> {
            helper.m_246336_(edge.m_21023_(MobEffects.f_19619_),
                    "Glowstone did not reach target 18 blocks away");
            helper.m_246336_(!outside.m_21023_(MobEffects.f_19619_),
                    "Glowstone exceeded 20-block radius");
            helper.m_177208_(SignalRegistry.FLARE_LIGHT.get(), new BlockPos(18, 2, 2));
            helper.m_177412_();
        });
    }

    /**
     * A gold flare must remove invisibility from hostiles inside its area and keep removing it
     * while the flare is present. It must leave alone a hostile outside the area, a passive mob
     * inside it, and any mob once the flare is gone.
     */
    @GameTest(m_177046_ = "signal_empty", m_177043_ = "gold_invisibility", m_177042_ = 40)
    public static void glowstoneFlareDispelsInvisibilityOnlyInsideItsArea(GameTestHelper helper) {
        Zombie inside = helper.m_177176_(EntityType.f_20501_, new BlockPos(4, 2, 2));
        Zombie outside = helper.m_177176_(EntityType.f_20501_, new BlockPos(23, 2, 2));
        Cow passive = helper.m_177176_(EntityType.f_20557_, new BlockPos(5, 2, 2));
        // Each mob is made invisible for 600 ticks, far longer than the 40-tick limit, so any loss
        // of the effect comes from a flare.
        for (Mob mob : new Mob[]{inside, outside, passive}) {
            mob.m_21557_(true);
            mob.m_20242_(true);
            mob.m_20331_(true);
            mob.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 600));
        }

        // The redstone flare goes first, to show that invisibility survives a plain flare.
        expireShot(helper, new BlockPos(2, 8, 2), "flare");
        helper.m_177127_(5L, () -> {
            helper.m_246336_(inside.m_21023_(MobEffects.f_19609_), "Redstone flare removed invisibility");
            Snowball gold = expireShot(helper, new BlockPos(2, 8, 2), "flare");
            gold.getPersistentData().m_128379_("FlintlockGlowstoneFlare", true);
        });
        // At tick 8, three ticks after the gold shot was spawned, the zombie two blocks from the
        // impact must have lost invisibility. The zombie 21 blocks away and the cow three blocks
        // away must keep it.
        helper.m_177127_(8L, () -> {
            helper.m_246336_(!inside.m_21023_(MobEffects.f_19609_) && !inside.m_20145_(),
                    "Gold flare did not reveal invisible enemies");
            helper.m_246336_(outside.m_21023_(MobEffects.f_19609_)
                            && passive.m_21023_(MobEffects.f_19609_),
                    "Gold flare dispelled outside its hostile area");
            // Invisibility reapplied while the gold flare is active should be removed again.
            inside.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 600));
        });
        // Invisibility was given back at tick 8 and must be gone again by tick 10, which shows the
        // removal keeps running while the flare is present.
        helper.m_177127_(10L, () -> {
            helper.m_246336_(!inside.m_21023_(MobEffects.f_19609_),
                    "Reapplied invisibility survived active gold flare");
            // Remove the gold flare, then reapply invisibility; it should now stay.
            var area = new AABB(helper.m_177449_(new BlockPos(2, 8, 2))).m_82400_(3.0);
            // Only armor stands with the gold flag within 3 blocks of the impact are discarded.
            helper.m_177100_().m_6443_(ArmorStand.class, area,
                    entity -> entity.getPersistentData().m_128471_("FlintlockGlowstoneFlare"))
                    .forEach(Entity::m_146870_);
            inside.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 600));
        });
        // Invisibility given back at tick 10, with no gold flare left, must still be present at
        // tick 13. All test mobs are then discarded before the test passes.
        helper.m_177127_(13L, () -> {
            helper.m_246336_(inside.m_21023_(MobEffects.f_19609_),
                    "Invisibility suppression lingered after gold flare removal");
            inside.m_146870_();
            outside.m_146870_();
            passive.m_146870_();
            helper.m_177412_();
        });
    }

    /**
     * Any type other than "flare" gets a plain Snowball, and both kinds carry the type under
     * "FlintlockSignal". The shot is centred on the block in x and z and sits at the block's
     * bottom in y. It is returned so callers can add flags, such as the gold one, before its first
     * tick.
     */
    private static Snowball expireShot(GameTestHelper helper, BlockPos relative, String type) {
        // Spawn a weightless signal shot that expires on its first server tick.
        Snowball shot = "flare".equals(type)
                ? new FlareProjectile(SignalRegistry.FLARE_PROJECTILE.get(), helper.m_177100_())
                : new Snowball(EntityType.f_20477_, helper.m_177100_());
        BlockPos pos = helper.m_177449_(relative);
        shot.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        shot.m_20242_(true);
        shot.getPersistentData().m_128359_("FlintlockSignal", type);
        shot.getPersistentData().m_128356_("FlintlockSignalExpires", helper.m_177100_().m_46467_());
        helper.m_177100_().m_7967_(shot);
        return shot;
    }
}
