/*
 * Game tests that check the musket with bayonet acts as a sword while the plain musket does not.
 * They cover cobweb cutting, anvil book merging, enchanting eligibility and real melee hits. Each
 * test builds fresh stacks and, where it needs a wielder, takes a survival fake player from
 * player(). It checks every expectation with an assertion that carries a failure message, and
 * reports success only after its last check. The plain musket is the control throughout, so any
 * sword behaviour that leaked onto every musket would fail a test.
 */
package net.daldefen.ultimatemusket.gametest;

import com.mojang.authlib.GameProfile;

import ewewukek.musketmod.GunItem;
import ewewukek.musketmod.Items;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.daldefen.ultimatemusket.compat.BayonetSword;
import net.daldefen.ultimatemusket.item.RocketMusket;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

@GameTestHolder("ultimatemusket")
@PrefixGameTestTemplate(false)
public final class BayonetSwordGameTests {
    /**
     * Each call builds a new profile with a random UUID, so tests that ask for a player get
     * separate identities.
     */
    private static ServerPlayer player(GameTestHelper helper) {
        FakePlayer player = FakePlayerFactory.get(helper.m_177100_(),
                new GameProfile(UUID.randomUUID(), "BayonetSword"));
        // Turns off an ability flag, empties the inventory and forces survival, so block breaking
        // and attacks later follow survival rules such as durability loss and drops.
        player.m_150110_().f_35937_ = false;
        player.m_150109_().m_6211_();
        player.m_143403_(GameType.SURVIVAL);
        return player;
    }

    /**
     * Runs in the empty template and compares the bayonet stack against a vanilla sword stack,
     * with the plain musket as the control.
     */
    @GameTest(m_177046_ = "signal_empty")
    public static void bayonetCutsAndHarvestsCobwebsLikeASword(GameTestHelper helper) {
        ItemStack bayonet = new ItemStack(ewewukek.musketmod.Items.MUSKET_WITH_BAYONET);
        ItemStack plainMusket = new ItemStack(ewewukek.musketmod.Items.MUSKET);
        ItemStack sword = new ItemStack(net.minecraft.world.item.Items.f_42383_);

        // For all three block states, the bayonet's destroy speed and its correct-tool answer must
        // equal the sword's exactly, so any special case in mining speed shows up here.
        for (var state : new BlockState[] {
                Blocks.f_50033_.m_49966_(), Blocks.f_50571_.m_49966_(),
                Blocks.f_50069_.m_49966_()
        }) {
            helper.m_246336_(bayonet.m_41691_(state) == sword.m_41691_(state),
                    "Sword cutting speed mismatch: " + state);
            helper.m_246336_(bayonet.m_41735_(state) == sword.m_41735_(state),
                    "Sword harvest behavior mismatch");
        }
        // For the cobweb the bayonet must reach the sword's speed of 15, while the plain musket
        // stays at the default 1 and cannot harvest it.
        helper.m_246336_(bayonet.m_41691_(Blocks.f_50033_.m_49966_()) == 15.0F
                && plainMusket.m_41691_(Blocks.f_50033_.m_49966_()) == 1.0F
                && !plainMusket.m_41735_(Blocks.f_50033_.m_49966_()),
                "Non-bayonet musket gained sword cutting");
        helper.m_246336_(bayonet.canPerformAction(ToolActions.SWORD_SWEEP)
                && !plainMusket.canPerformAction(ToolActions.SWORD_SWEEP),
                "Sword action eligibility incorrect");
        // Membership in the forge:tools/swords item tag lets other mods treat the bayonet as a
        // sword, so only the bayonet stack may carry it.
        TagKey<Item> swords = TagKey.m_203882_(
                Registries.f_256913_,
                ResourceLocation.fromNamespaceAndPath("forge", "tools/swords"));
        helper.m_246336_(bayonet.m_204117_(swords) && !plainMusket.m_204117_(swords),
                "Sword interoperability tag missing");

        ServerPlayer miner = player(helper);
        miner.m_21008_(InteractionHand.MAIN_HAND, bayonet);
        // Turns a position relative to the test structure into an absolute world position before
        // touching the level.
        BlockPos web = helper.m_177449_(new BlockPos(10, 3, 10));
        AABB area = new AABB(web).m_82400_(3.0);
        // Removes any item entities already within 3 blocks of the web, so the drop count below
        // only sees what this break produced.
        helper.m_177100_().m_45976_(ItemEntity.class, area).forEach(Entity::m_146870_);
        helper.m_177100_().m_46597_(web, Blocks.f_50033_.m_49966_());
        // Breaks the block through the player's game mode, so survival tool checks, drops and
        // durability all apply; a false return means the break was refused.
        helper.m_246336_(miner.f_8941_.m_9280_(web),
                "Bayonet could not break cobweb");
        List<ItemEntity> drops = helper.m_177100_().m_45976_(ItemEntity.class, area);
        // Adds up the stack sizes of matching string drops; the total must be exactly 1, as a
        // sword harvest gives.
        helper.m_246336_(drops.stream()
                .filter(drop -> drop.m_32055_().m_150930_(net.minecraft.world.item.Items.f_42401_))
                .mapToInt(drop -> drop.m_32055_().m_41613_()).sum() == 1,
                "Cobweb did not yield its normal sword string drop");
        // One break must leave the bayonet with 1 damage, so the musket's own mining wear stays as
        // it was.
        helper.m_246336_(bayonet.m_41773_() == 1, "Existing musket mining durability behavior changed");
        drops.forEach(Entity::m_146870_);
        helper.m_177412_();
    }

    /**
     * Runs seven enchantment books at their maximum level, once without and once with the arcane
     * conduit, which makes 14 anvil merges in all.
     */
    @GameTest(m_177046_ = "signal_empty")
    public static void swordEnchantmentsCombineWithMusketBooksAndKeepTheirIncompatibilities(
            GameTestHelper helper) {
        ServerPlayer owner = player(helper);
        for (boolean arcane : new boolean[] {false, true}) {
        for (Enchantment enchantment : new Enchantment[] {
                Enchantments.f_44977_, Enchantments.f_44978_, Enchantments.f_44979_,
                Enchantments.f_44981_, Enchantments.f_44983_, Enchantments.f_44980_,
                Enchantments.f_44982_
        }) {
            // Each round builds a new gun carrying a pouch, an optional conduit, two earlier
            // enchantments, 17 damage, a loaded flag and two stored cartridges, so the merge can
            // be checked for lost data.
            ItemStack gun = new ItemStack(ewewukek.musketmod.Items.MUSKET_WITH_BAYONET);
            RocketMusket.addStockMountedPouch(gun);
            if (arcane) {
                RocketMusket.addArcaneConduit(gun);
            }
            gun.m_41663_(Enchantments.f_44962_, 1);
            gun.m_41663_(Enchantments.f_44988_, 2);
            gun.m_41721_(17);
            GunItem.setLoaded(gun, true);
            RocketMusket.tryInsertRockets(gun, new ItemStack(ewewukek.musketmod.Items.CARTRIDGE, 2));
            ItemStack book = EnchantedBookItem.m_41161_(
                    new EnchantmentInstance(enchantment, enchantment.m_6586_()));
            // Container id -1 opens an anvil over the owner's inventory. Slot 0 is the gun and
            // slot 1 the book, and recomputing the result fills slot 2.
            AnvilMenu menu = new AnvilMenu(-1, owner.m_150109_());
            menu.m_38853_(0).m_5852_(gun);
            menu.m_38853_(1).m_5852_(book);
            menu.m_6640_();
            ItemStack result = menu.m_38853_(2).m_7993_();
            // An empty output means the anvil rejected the book; the output must also still be the
            // same item type as the gun.
            helper.m_246336_(!result.m_41619_() && result.m_150930_(gun.m_41720_()),
                    "Sword book rejected on bayonet: " + enchantment);
            // The merged stack must hold the book's enchantment at full level and keep the damage
            // of 17, the loaded state, both rockets and the pouch flag.
            helper.m_246336_(EnchantmentHelper.m_44843_(enchantment, result)
                            == enchantment.m_6586_() && result.m_41773_() == 17
                            && GunItem.isLoaded(result)
                            && RocketMusket.getStoredRocketCount(result) == 2
                            && RocketMusket.isStockMountedPouch(result),
                    "Book application lost musket data");
            // Runs only for the Sharpness round. It merges a copy of the result with a level-1
            // book of the second listed enchantment, which must leave no output. The copy keeps
            // the checked result unchanged.
            if (enchantment == Enchantments.f_44977_) {
                ItemStack incompatible = EnchantedBookItem.m_41161_(
                        new EnchantmentInstance(Enchantments.f_44978_, 1));
                menu.m_38853_(0).m_5852_(result.m_41777_());
                menu.m_38853_(1).m_5852_(incompatible);
                menu.m_6640_();
                helper.m_246336_(menu.m_38853_(2).m_7993_().m_41619_(),
                        "Incompatible book left an anvil output; conduit=" + arcane);
            }
        }
        }
        helper.m_177412_();
    }

    /**
     * Checks that sword eligibility comes from the sword item category and not from
     * per-enchantment tag lists.
     */
    @GameTest(m_177046_ = "signal_empty")
    public static void tableEligibilitySupportsModdedSwordCategoriesWithoutAnAllowlist(
            GameTestHelper helper) {
        ItemStack gun = new ItemStack(ewewukek.musketmod.Items.MUSKET_WITH_BAYONET);
        ItemStack plain = new ItemStack(ewewukek.musketmod.Items.MUSKET);
        // The anonymous subclass is needed because the Enchantment constructor is protected. Its
        // made-up category accepts only SwordItem instances, so passing it proves the bayonet
        // counts as a sword for categories from any mod.
        Enchantment modded = new Enchantment(Enchantment.Rarity.RARE,
                EnchantmentCategory.create(
                        "ULTIMATE_MUSKET_TEST_SWORD", item -> item instanceof SwordItem),
                new EquipmentSlot[] { EquipmentSlot.MAINHAND }) {};
        helper.m_246336_(modded.m_6081_(gun) && modded.canApplyAtEnchantingTable(gun)
                && !modded.m_6081_(plain),
                "Modded sword category was not extended only to bayonets");

        // For knockback and looting, the musketmod enchantable tag must not hold the gun, yet the
        // enchantment must still accept it, so eligibility comes from the sword category alone.
        for (var main : Map.of("knockback", Enchantments.f_44980_, "looting", Enchantments.f_44982_).entrySet()) {
            TagKey<Item> legacyAllowance = TagKey.m_203882_(
                    Registries.f_256913_,
                    ResourceLocation.fromNamespaceAndPath(
                            "musketmod", "enchantable/" + main.getKey()));
            helper.m_246336_(!gun.m_204117_(legacyAllowance) && main.getValue().m_6081_(gun),
                    "Sword eligibility still relies on a redundant bayonet allowlist: " + main.getKey());
        }
        // Fire Aspect must be offered at the table for the bayonet but not for the plain musket,
        // and an unrelated enchantment must still reject the bayonet.
        helper.m_246336_(Enchantments.f_44981_.canApplyAtEnchantingTable(gun)
                && !Enchantments.f_44981_.canApplyAtEnchantingTable(plain)
                && !Enchantments.f_44965_.m_6081_(gun),
                "Unrelated enchantment eligibility changed");

        // Rolls the table's candidate list at level 30 without treasure enchantments; Sharpness
        // must be among the candidates.
        List<EnchantmentInstance> available = EnchantmentHelper.m_44817_(30, gun, false);
        helper.m_246336_(available.stream().anyMatch(instance ->
                        instance.f_44947_ == Enchantments.f_44977_),
                "Table selection omitted sword enchantments");
        // Writes a probe tag on the gun, then changes it on the sword view; the gun keeping
        // "original" shows the view's tag is not shared with the gun.
        gun.m_41784_().m_128359_("SwordProbe", "original");
        ItemStack view = BayonetSword.swordView(gun);
        view.m_41784_().m_128359_("SwordProbe", "changed");
        helper.m_246336_(gun.m_41784_().m_128461_("SwordProbe").equals("original"),
                "Sword eligibility probe mutated musket data");
        helper.m_177412_();
    }

    /**
     * Sword enchantments must take effect through the vanilla player attack, not a custom damage
     * path.
     */
    @GameTest(m_177046_ = "signal_empty")
    public static void swordEnchantmentsAffectNativeBayonetMeleeAndSweeping(GameTestHelper helper) {
        ServerPlayer owner = player(helper);
        ItemStack gun = new ItemStack(ewewukek.musketmod.Items.MUSKET_WITH_BAYONET);
        gun.m_41663_(Enchantments.f_44977_, 3);
        gun.m_41663_(Enchantments.f_44981_, 2);
        gun.m_41663_(Enchantments.f_44983_, 3);
        owner.m_21008_(InteractionHand.MAIN_HAND, gun);
        // Adds the gun's main-hand attribute modifiers to the player, so the attack uses the
        // bayonet's base damage rather than bare-hand damage.
        owner.m_21204_().m_22178_(
                gun.m_41638_(EquipmentSlot.MAINHAND));

        // Two adjacent cows with AI and gravity off and 100 health each keep positions and damage
        // predictable; the second one is only reachable by a sweep.
        Cow target = helper.m_177176_(EntityType.f_20557_, new BlockPos(10, 3, 10));
        Cow nearby = helper.m_177176_(EntityType.f_20557_, new BlockPos(11, 3, 10));
        for (Cow cow : new Cow[] { target, nearby }) {
            cow.m_21557_(true);
            cow.m_20242_(true);
            cow.m_21051_(Attributes.f_22276_).m_22100_(100.0);
            cow.m_21153_(100.0F);
        }
        // The player stands 2 blocks from the target along Z, inside melee reach.
        owner.m_6034_(target.m_20185_(), target.m_20186_(), target.m_20189_() - 2.0);
        // Being on the ground, not sprinting and having a small positive speed lets vanilla treat
        // the hit as a sweep rather than a sprint knockback or a critical hit.
        owner.m_6853_(true);
        owner.m_6858_(false);
        owner.m_7910_(0.1F);
        // Writes 100 into a private LivingEntity field by its name; the damage expected below
        // assumes the swing lands at full strength.
        ObfuscationReflectionHelper.setPrivateValue(LivingEntity.class, owner,
                100, "f_20922_");
        owner.m_5706_(target);

        // Base damage 6 plus Sharpness III, which adds 1 + 0.5 × (3 − 1) = 2, gives 8, so the
        // target should drop from 100 to 92.
        helper.m_246336_(Math.abs(target.m_21223_() - 92.0F) < 0.01,
                "Sharpness did not add two damage to the six-damage bayonet");
        helper.m_246336_(target.m_6060_(), "Fire Aspect did not ignite the melee target");
        // Any loss of more than 1 health on the untouched cow shows that the sweep reached it.
        helper.m_246336_(nearby.m_21223_() < 99.0F,
                "Sweeping Edge did not affect a nearby target through native sword actions");
        target.m_146870_();
        nearby.m_146870_();
        helper.m_177412_();
    }
}
