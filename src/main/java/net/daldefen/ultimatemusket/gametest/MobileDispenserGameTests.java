/*
 * Game tests for the mobile dispenser upgrade on a musket. Each test builds a scene around one
 * center point and clears leftover entities first. It then fires stored ammo, creates projectiles
 * through MobileDispenser.createProjectile, or drives an impact straight through
 * RocketMusketEvents. The shared helpers are prepare, shooter, musket, impact and drops; prepare
 * must run first because most tests count drops or owned projectiles near the center. Each test
 * removes what it spawned before calling h.m_177412_().
 */
package net.daldefen.ultimatemusket.gametest;

import com.mojang.authlib.GameProfile;

import ewewukek.musketmod.Items;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.daldefen.ultimatemusket.event.RocketMusketEvents;
import net.daldefen.ultimatemusket.item.MobileDispenser;
import net.daldefen.ultimatemusket.item.RocketMusket;
import net.minecraft.core.BlockPos;
import net.minecraft.core.BlockSource;
import net.minecraft.core.Direction;
import net.minecraft.core.dispenser.DefaultDispenseItemBehavior;
import net.minecraft.core.dispenser.DispenseItemBehavior;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.entity.projectile.SpectralArrow;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.entity.DispenserBlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Tests register under the ultimatemusket namespace; with prefixing switched off, each test's
 * "signal_empty" template name is used as written.
 */
@GameTestHolder("ultimatemusket")
@PrefixGameTestTemplate(false)
public final class MobileDispenserGameTests {
    /**
     * Converts relative position (10, 3, 10) through h.m_177449_ and takes that block's center. It
     * applies m_146870_ to every non-player entity in a box grown by 10 around that point, so
     * later counts of arrows and drops are not inflated by earlier tests.
     */
    private static Vec3 prepare(GameTestHelper h) {
        Vec3 center = Vec3.m_82512_(h.m_177449_(new BlockPos(10, 3, 10)));
        h.m_177100_().m_6443_(Entity.class, new AABB(center, center).m_82400_(10),
                entity -> !(entity instanceof Player)).forEach(Entity::m_146870_);
        return center;
    }

    /**
     * Each call uses a new random UUID, so no fake player from an earlier call is reused. The
     * f_35937_ flag is cleared and m_6211_ runs on m_150109_ before placement, so every test
     * starts from the same player state.
     */
    private static ServerPlayer shooter(GameTestHelper h, Vec3 at) {
        FakePlayer player = FakePlayerFactory.get(h.m_177100_(), new GameProfile(UUID.randomUUID(),
                "DispenserTest"));
        player.m_150110_().f_35937_ = false;
        player.m_150109_().m_6211_();
        // The y coordinate is at.y lowered by the player's own m_20192_ value, so callers pass the
        // point the player is measured from, not the raw feet position.
        player.m_6034_(at.f_82479_, at.f_82480_ - player.m_20192_(), at.f_82481_);
        // Both rotation setters get zero so every shooter starts with the same facing.
        player.m_146922_(0);
        player.m_146926_(0);
        return player;
    }

    /**
     * The upgrade comes only from addMobileDispenser; the check at the end of the creative test
     * shows that a bare MUSKET stack must refuse arrows.
     */
    private static ItemStack musket() {
        ItemStack stack = new ItemStack(Items.MUSKET);
        RocketMusket.addMobileDispenser(stack);
        return stack;
    }

    /**
     * Simulates a carrier landing without a real flight. A Snowball is built at the hit location
     * but never added to the world, given velocity (0, -1, 0) and marked with the payload. An
     * impact event for hit then goes to a fresh RocketMusketEvents instance, and the check needs
     * both a cancelled event and m_213877_ true on the carrier.
     */
    private static void impact(GameTestHelper h, ItemStack payload, HitResult hit) {
        Snowball carrier = new Snowball(h.m_177100_(), hit.m_82450_().f_82479_, hit.m_82450_().f_82480_,
                hit.m_82450_().f_82481_);
        carrier.m_20334_(0, -1, 0);
        RocketMusket.markMobileDispenserPayload(carrier, payload);
        ProjectileImpactEvent event = new ProjectileImpactEvent(carrier, hit);
        new RocketMusketEvents().onProjectileImpact(event);
        h.m_246336_(event.isCanceled() && carrier.m_213877_(), "Impact action did not consume the carrier");
    }

    /**
     * Callers filter this list by item and sum the stack counts, so an expected total of 1 fails
     * on a lost output (0) and on a duplicated one (2).
     */
    private static List<ItemEntity> drops(GameTestHelper h, Vec3 at) {
        return h.m_177100_().m_45976_(ItemEntity.class, new AABB(at, at).m_82400_(4));
    }

    /**
     * Loops over the three arrow items f_42412_, f_42738_ and f_42737_. Each pass loads one item
     * type into a fresh upgraded musket, fires once and follows the real arrow entity into a fresh
     * target.
     */
    @GameTest(m_177046_ = "signal_empty")
    public static void normalTippedAndSpectralArrowsAreRealProjectiles(GameTestHelper h) {
        Vec3 center = prepare(h);
        for (Item type : new Item[]{net.minecraft.world.item.Items.f_42412_, net.minecraft.world.item.Items.f_42738_,
                net.minecraft.world.item.Items.f_42737_}) {
            // A new cow is spawned on every pass because the previous one is removed at the end of
            // the loop body.
            Cow target = h.m_177176_(EntityType.f_20557_, new BlockPos(10, 3, 10));
            target.m_21557_(true);
            target.m_20242_(true);
            // The f_22276_ attribute and m_21153_ are both set to 100, so the later m_21223_() <
            // 100 check detects any damage from the arrow.
            target.m_21051_(Attributes.f_22276_).m_22100_(100);
            target.m_21153_(100);
            // The shooter stands 4 blocks behind the target in z and 0.7 above its base y.
            ServerPlayer player = shooter(h, new Vec3(target.m_20185_(), target.m_20186_() + 0.7,
                    target.m_20189_() - 4));
            ItemStack gun = musket();
            player.m_21008_(InteractionHand.MAIN_HAND, gun);
            // Two items are stored; one shot must leave getStoredRocketCount at 1 (2 stored - 1
            // fired = 1).
            ItemStack ammo = new ItemStack(type, 2);
            // Only the f_42738_ pass gets the f_43584_ potion; the NBT check below expects it to
            // read back as "minecraft:poison".
            if (type == net.minecraft.world.item.Items.f_42738_) {
                PotionUtils.m_43549_(ammo, Potions.f_43584_);
            }
            h.m_246336_(RocketMusket.canLoadAmmo(gun, ammo), "Dispenser rejected arrow ammo: " + type);
            h.m_246336_(RocketMusket.tryInsertRockets(gun, ammo), "Could not store arrows");
            h.m_246336_(RocketMusket.fireRocket(player, 0) == RocketMusket.FireResult.FIRED, "Arrow did not fire");
            // Matches only arrows whose m_19749_ is this pass's player, within 8 of the center.
            // Arrows from other shooters or passes are ignored, and the earlier arrow is removed
            // at the end of each pass anyway.
            List<AbstractArrow> shots = h.m_177100_().m_6443_(AbstractArrow.class,
                    new AABB(center, center).m_82400_(8), arrow -> arrow.m_19749_() == player);
            h.m_246336_(shots.size() == 1 && RocketMusket.getStoredRocketCount(gun) == 1,
                    "Arrow count/ammo consumption incorrect");
            AbstractArrow arrow = shots.get(0);
            // Requires ALLOWED pickup and a velocity length from m_20184_ greater than 0.9.
            h.m_246336_(arrow.f_36705_ == AbstractArrow.Pickup.ALLOWED && arrow.m_20184_().m_82553_() > 0.9,
                    "Native pickup/speed missing");
            if (type == net.minecraft.world.item.Items.f_42737_) {
                h.m_246336_(arrow instanceof SpectralArrow, "Spectral arrow became a normal projectile");
            } else {
                h.m_246336_(arrow instanceof Arrow, "Arrow entity missing");
            }
            if (type == net.minecraft.world.item.Items.f_42738_) {
                h.m_246336_(arrow.m_20240_(new CompoundTag()).m_128461_("Potion")
                        .equals("minecraft:poison"), "Tipped arrow lost potion NBT");
            }
            // Replaces the fired velocity with 1.1 per tick along +z and zero spread, so the hit
            // does not depend on how fireRocket aimed. Six ticks cover 6 × 1.1 = 6.6 blocks, past
            // the 4-block gap to the target.
            arrow.m_6686_(0, 0, 1, 1.1F, 0);
            arrow.m_20242_(true);
            // Ticks the arrow by hand and stops early once it reports m_213877_.
            for (int tick = 0; tick < 6 && !arrow.m_213877_(); tick++) arrow.m_8119_();
            h.m_246336_(target.m_21223_() < 100, "Native arrow failed to deal impact damage");
            if (type == net.minecraft.world.item.Items.f_42738_) h.m_246336_(target.m_21023_(MobEffects.f_19614_), "Poison arrow effect missing");
            if (type == net.minecraft.world.item.Items.f_42737_) h.m_246336_(target.m_21023_(MobEffects.f_19619_), "Spectral glowing effect missing");
            // Removes both entities so the next pass's owner search and health check start clean.
            arrow.m_146870_();
            target.m_146870_();
        }
        h.m_177412_();
    }

    /**
     * Checks pickup rules for creative shooters, that firework and fire charge ammo is accepted,
     * and that the upgrade alone grants arrow loading.
     */
    @GameTest(m_177046_ = "signal_empty")
    public static void creativeArrowsAndSpecializedUpgradesKeepTheirRules(GameTestHelper h) {
        Vec3 center = prepare(h);
        ServerPlayer player = shooter(h, center);
        // Sets true the flag that shooter cleared; under this flag the created arrow must carry
        // CREATIVE_ONLY pickup.
        player.m_150110_().f_35937_ = true;
        Projectile arrow = MobileDispenser.createProjectile(h.m_177100_(), player,
                new ItemStack(net.minecraft.world.item.Items.f_42412_));
        h.m_246336_(arrow instanceof AbstractArrow abstractArrow
                && abstractArrow.f_36705_ == AbstractArrow.Pickup.CREATIVE_ONLY,
                "Creative arrow can supply survival pickups");
        ItemStack gun = musket();
        player.m_21008_(InteractionHand.MAIN_HAND, gun);
        // Both f_42688_ and f_42613_ stacks must be loadable into the upgraded musket.
        h.m_246336_(RocketMusket.canLoadAmmo(gun, new ItemStack(net.minecraft.world.item.Items.f_42688_))
                && RocketMusket.canLoadAmmo(gun, new ItemStack(net.minecraft.world.item.Items.f_42613_)),
                "Mobile dispenser rejected vanilla firework/fire charge");
        // The fire charge must become a SmallFireball whose m_19749_ is the shooter.
        Projectile fireball = MobileDispenser.createProjectile(h.m_177100_(), player,
                new ItemStack(net.minecraft.world.item.Items.f_42613_));
        h.m_246336_(fireball instanceof SmallFireball && fireball.m_19749_() == player,
                "Dispenser fire charge is not a real owned fireball");
        arrow.m_146870_();
        fireball.m_146870_();
        // Uses new ItemStack(Items.MUSKET) rather than musket(), so the check shows that loading
        // arrows comes only from addMobileDispenser.
        h.m_246336_(!RocketMusket.canLoadAmmo(new ItemStack(Items.MUSKET),
                new ItemStack(net.minecraft.world.item.Items.f_42412_)), "Plain musket gained dispenser abilities");
        h.m_177412_();
    }

    /**
     * Checks that a dispensed arrow stays in the block it hits, and that splash and lingering
     * potions are fired as ThrownPotion entities rather than as payload carriers.
     */
    @GameTest(m_177046_ = "signal_empty")
    public static void arrowsStickAndPotionsRetainTheirNativePayload(GameTestHelper h) {
        Vec3 at = prepare(h);
        ServerPlayer player = shooter(h, at.m_82520_(0, 0, -4));
        // The wall sits at the same relative (10, 3, 10) that prepare centered on, 4 blocks ahead
        // of the shooter in +z.
        BlockPos wall = h.m_177449_(new BlockPos(10, 3, 10));
        h.m_177100_().m_46597_(wall, Blocks.f_50069_.m_49966_());
        Projectile arrow = MobileDispenser.createProjectile(h.m_177100_(), player,
                new ItemStack(net.minecraft.world.item.Items.f_42412_));
        // Unlike the first test, this arrow is added to the world with m_7967_ before ticking. The
        // saved "inGround" flag must be true while the arrow is not removed, so a discarded arrow
        // does not pass.
        arrow.m_6686_(0, 0, 1, 1.1F, 0);
        arrow.m_20242_(true);
        h.m_177100_().m_7967_(arrow);
        for (int tick = 0; tick < 6; tick++) arrow.m_8119_();
        h.m_246336_(!arrow.m_213877_() && arrow.m_20240_(new CompoundTag()).m_128471_("inGround"),
                "Native arrow did not stick into the hit block");
        arrow.m_146870_();
        // Both f_42736_ and f_42739_ are tipped with f_43584_. The result must be a ThrownPotion
        // holding the same item and potion, owned by the player, with an empty mobile-dispenser
        // payload (m_41619_).
        for (Item item : new Item[]{net.minecraft.world.item.Items.f_42736_, net.minecraft.world.item.Items.f_42739_}) {
            ItemStack ammo = PotionUtils.m_43549_(new ItemStack(item), Potions.f_43584_);
            Projectile shot = MobileDispenser.createProjectile(h.m_177100_(), player, ammo);
            h.m_246336_(shot instanceof ThrownPotion potion && potion.m_7846_().m_150930_(item)
                    && PotionUtils.m_43579_(potion.m_7846_()) == Potions.f_43584_,
                    "Splash/lingering potion type or NBT was lost");
            h.m_246336_(shot.m_19749_() == player && RocketMusket
                    .getMobileDispenserPayload(shot).m_41619_(),
                    "Native potion was turned into an impact-action carrier");
            shot.m_146870_();
        }
        h.m_177412_();
    }

    /**
     * Runs two impacts on one floor block: a water bucket aimed at its top face, then an empty
     * bucket aimed at the block above it.
     */
    @GameTest(m_177046_ = "signal_empty")
    public static void bucketsPlaceAndCollectFluidWithoutReplacingTheHitBlock(GameTestHelper h) {
        prepare(h);
        BlockPos floor = h.m_177449_(new BlockPos(10, 2, 10));
        h.m_177100_().m_46597_(floor, Blocks.f_50069_.m_49966_());
        // at is the floor block's center raised 0.5, which is its top face, matching Direction.UP.
        Vec3 at = Vec3.m_82512_(floor).m_82520_(0, 0.5, 0);
        // After this impact the floor block must still be f_50069_, f_49990_ must sit above it,
        // and exactly one f_42446_ must drop.
        impact(h, new ItemStack(net.minecraft.world.item.Items.f_42447_), new BlockHitResult(at, Direction.UP, floor, false));
        h.m_246336_(h.m_177100_().m_8055_(floor).m_60713_(Blocks.f_50069_)
                && h.m_177100_().m_8055_(floor.m_7494_()).m_60713_(Blocks.f_49990_),
                "Water bucket did not place fluid against the hit face");
        h.m_246336_(drops(h, at).stream().filter(drop -> drop.m_32055_()
                .m_150930_(net.minecraft.world.item.Items.f_42446_)).mapToInt(drop -> drop.m_32055_().m_41613_())
                .sum() == 1, "Empty bucket was lost/duplicated");
        // Drops are cleared so the second count sees only the output of the second impact.
        drops(h, at).forEach(Entity::m_146870_);
        // The hit targets the block above the floor, where the water was placed. Afterwards that
        // block must no longer be f_49990_, and exactly one f_42447_ must drop.
        impact(h, new ItemStack(net.minecraft.world.item.Items.f_42446_), new BlockHitResult(
                Vec3.m_82512_(floor.m_7494_()), Direction.UP, floor.m_7494_(), false));
        h.m_246336_(!h.m_177100_().m_8055_(floor.m_7494_()).m_60713_(Blocks.f_49990_),
                "Empty bucket did not collect source fluid");
        h.m_246336_(drops(h, at).stream().filter(drop -> drop.m_32055_()
                .m_150930_(net.minecraft.world.item.Items.f_42447_)).mapToInt(drop -> drop.m_32055_().m_41613_())
                .sum() == 1, "Collected water bucket was lost/duplicated");
        drops(h, at).forEach(Entity::m_146870_);
        h.m_177412_();
    }

    /**
     * Bone meal is aimed at a crop, then at a plain block, to compare a successful action with a
     * failed one.
     */
    @GameTest(m_177046_ = "signal_empty")
    public static void boneMealAndFailedActionsUseVanillaResults(GameTestHelper h) {
        prepare(h);
        BlockPos crop = h.m_177449_(new BlockPos(10, 3, 10));
        // f_50093_ is placed under the crop position before f_50092_ is set on it.
        h.m_177100_().m_46597_(crop.m_7495_(), Blocks.f_50093_.m_49966_());
        h.m_177100_().m_46597_(crop, Blocks.f_50092_.m_49966_());
        Vec3 at = Vec3.m_82512_(crop);
        impact(h, new ItemStack(net.minecraft.world.item.Items.f_42499_), new BlockHitResult(at, Direction.UP, crop, false));
        // The CropBlock.f_52244_ property must rise above 0, and no f_42499_ may drop, because a
        // successful use consumes the item.
        h.m_246336_(h.m_177100_().m_8055_(crop).m_61143_(CropBlock.f_52244_) > 0,
                "Bone meal did not grow hit crop");
        h.m_246336_(drops(h, at).stream().noneMatch(drop -> drop.m_32055_()
                .m_150930_(net.minecraft.world.item.Items.f_42499_)), "Successful bone meal was duplicated");
        // The crop becomes f_50069_, so the same payload has nothing to act on; exactly one
        // f_42499_ must then drop, which shows the item was returned and neither lost nor doubled.
        h.m_177100_().m_46597_(crop, Blocks.f_50069_.m_49966_());
        impact(h, new ItemStack(net.minecraft.world.item.Items.f_42499_), new BlockHitResult(at, Direction.UP, crop, false));
        h.m_246336_(drops(h, at).stream().filter(drop -> drop.m_32055_()
                .m_150930_(net.minecraft.world.item.Items.f_42499_)).mapToInt(drop -> drop.m_32055_().m_41613_())
                .sum() == 1, "Failed action destroyed/duplicated bone meal");
        drops(h, at).forEach(Entity::m_146870_);
        h.m_177412_();
    }

    /**
     * Unlike the impact helper, this test lets a real carrier tick through the world into water
     * above a floor block.
     */
    @GameTest(m_177046_ = "signal_empty")
    public static void emptyBucketCollectsWaterAfterAnActualCarrierFlight(GameTestHelper h) {
        prepare(h);
        BlockPos floor = h.m_177449_(new BlockPos(10, 2, 10));
        h.m_177100_().m_46597_(floor, Blocks.f_50069_.m_49966_());
        h.m_177100_().m_46597_(floor.m_7494_(), Blocks.f_49990_.m_49966_());
        // The carrier starts 4 blocks above the floor block's center and moves -1 per tick with
        // m_20242_ true. At that speed it reaches the water well within the 10-tick limit, and the
        // loop stops once it is removed.
        Vec3 start = Vec3.m_82512_(floor.m_6630_(4));
        Snowball carrier = new Snowball(h.m_177100_(), start.f_82479_, start.f_82480_, start.f_82481_);
        carrier.m_37446_(new ItemStack(net.minecraft.world.item.Items.f_42446_));
        carrier.m_20242_(true);
        carrier.m_20334_(0, -1, 0);
        RocketMusket.markMobileDispenserPayload(carrier, new ItemStack(net.minecraft.world.item.Items.f_42446_));
        h.m_177100_().m_7967_(carrier);
        for (int tick = 0; tick < 10 && !carrier.m_213877_(); tick++) carrier.m_8119_();
        // Passes only if the carrier is removed and the block above the floor is no longer
        // f_49990_.
        h.m_246336_(carrier.m_213877_() && !h.m_177100_().m_8055_(floor.m_7494_())
                .m_60713_(Blocks.f_49990_), "Actual bucket payload did not collect water above the hit bed");
        // Drops are gathered around the floor center, within the same 4-block radius used by
        // drops, and exactly one f_42447_ must appear.
        h.m_246336_(drops(h, Vec3.m_82512_(floor)).stream().filter(drop -> drop.m_32055_()
                .m_150930_(net.minecraft.world.item.Items.f_42447_)).mapToInt(drop -> drop.m_32055_().m_41613_())
                .sum() == 1, "Actual bucket flight lost/duplicated its filled bucket");
        drops(h, Vec3.m_82512_(floor)).forEach(Entity::m_146870_);
        h.m_177412_();
    }

    /**
     * Aims shears at a sheep through an EntityHitResult rather than a block hit.
     */
    @GameTest(m_177046_ = "signal_empty")
    public static void shearsApplyToEntitiesAndReturnTheDamagedTool(GameTestHelper h) {
        prepare(h);
        Sheep sheep = h.m_177176_(EntityType.f_20520_, new BlockPos(10, 3, 10));
        sheep.m_21557_(true);
        sheep.m_20242_(true);
        impact(h, new ItemStack(net.minecraft.world.item.Items.f_42574_), new EntityHitResult(sheep));
        h.m_246336_(sheep.m_29875_(), "Vanilla shears did not shear hit sheep");
        List<ItemEntity> tools = drops(h, sheep.m_20182_()).stream()
                .filter(drop -> drop.m_32055_().m_150930_(net.minecraft.world.item.Items.f_42574_)).toList();
        // Exactly one shears drop must exist and its m_41773_ must equal 1, which the message
        // treats as the damage from a single use.
        h.m_246336_(tools.size() == 1 && tools.get(0).m_32055_().m_41773_() == 1,
                "Damaged shears were lost/duplicated or reset");
        drops(h, sheep.m_20182_()).forEach(Entity::m_146870_);
        sheep.m_146870_();
        h.m_177412_();
    }

    /**
     * Registers a temporary behavior for f_42415_ in DispenserBlock's item-behavior map. The
     * musket must accept that item and route its impact through the behavior, dropping both the
     * returned stack and an item the behavior writes into the dispenser's inventory.
     */
    @GameTest(m_177046_ = "signal_empty")
    public static void moddedRegisteredBehaviorAndExtraInventoryOutputsAreUsed(GameTestHelper h) {
        Vec3 at = prepare(h);
        // Reads the private static map by reflection (a null instance for a static field); the
        // same map is edited directly in the finally block below.
        Map<Item, DispenseItemBehavior> registry = ObfuscationReflectionHelper
                .getPrivateValue(DispenserBlock.class, null, "f_52661_");
        // Records both whether the key existed and its old value, so the finally block can restore
        // either case exactly.
        boolean existed = registry.containsKey(net.minecraft.world.item.Items.f_42415_);
        DispenseItemBehavior previous = registry.get(net.minecraft.world.item.Items.f_42415_);
        try {
            // The behavior writes f_42590_ into slot 1 of its DispenserBlockEntity and returns
            // f_42616_. Exactly two drops, one of each, are expected, so both outputs must be
            // collected once.
            DispenserBlock.m_52672_(net.minecraft.world.item.Items.f_42415_, new DefaultDispenseItemBehavior() {
                @Override
                protected ItemStack m_7498_(BlockSource source, ItemStack stack) {
                    DispenserBlockEntity blockEntity = (DispenserBlockEntity) source.m_8118_();
                    blockEntity.m_6836_(1, new ItemStack(net.minecraft.world.item.Items.f_42590_));
                    return new ItemStack(net.minecraft.world.item.Items.f_42616_);
                }
            });
            // Registration comes first, so this check shows that canLoadAmmo reads the map at call
            // time.
            h.m_246336_(RocketMusket.canLoadAmmo(musket(), new ItemStack(net.minecraft.world.item.Items.f_42415_)),
                    "Live modded dispenser registration was ignored");
            // The hit uses the block that contains the center point.
            BlockPos hit = BlockPos.m_274446_(at);
            impact(h, new ItemStack(net.minecraft.world.item.Items.f_42415_), new BlockHitResult(at, Direction.UP, hit, false));
            List<ItemEntity> outputs = drops(h, at);
            h.m_246336_(outputs.size() == 2 && outputs.stream().anyMatch(drop -> drop.m_32055_()
                    .m_150930_(net.minecraft.world.item.Items.f_42616_)) && outputs.stream().anyMatch(drop -> drop
                    .m_32055_().m_150930_(net.minecraft.world.item.Items.f_42590_)),
                    "Behavior return/extra inventory output was lost or duplicated");
            // The block above the hit must not be f_50061_, so no real dispenser block was left in
            // the world.
            h.m_246336_(!h.m_177100_().m_8055_(hit.m_7494_()).m_60713_(Blocks.f_50061_),
                    "Virtual dispenser was placed into the world");
            outputs.forEach(Entity::m_146870_);
        } finally {
            // Restore the global dispenser registry to its state before the test
            if (existed) registry.put(net.minecraft.world.item.Items.f_42415_, previous); else registry.remove(net.minecraft.world.item.Items.f_42415_);
        }
        // Sits outside try, so it runs only when no check in the block threw.
        h.m_177412_();
    }
}
