/*
 * Checks what projectiles from upgraded muskets do on impact. The fired helper builds a musket,
 * lets a caller-given consumer add upgrades, stores one item, fires through
 * RocketMusket.fireRocket and picks the projectile up near the origin. The impact helper then
 * posts a ProjectileImpactEvent with a chosen hit result, so the projectile never has to fly. Mobs
 * sit on the z axis, so the distance from the hit point is the difference in z. The assertions
 * read health, fire, motion, equipment, effects, dropped items and block state.
 */
package net.daldefen.ultimatemusket.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.daldefen.ultimatemusket.TestGame;
import net.daldefen.ultimatemusket.item.RocketMusket;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.fml.loading.StandInLoader;

class ProjectileImpactTest {
    private ServerLevel level;
    private ServerPlayer player;

    @BeforeEach
    void join() {
        TestGame.boot();
        level = StandInLoader.newLevel();
        player = StandInLoader.join(level, "Steve");
    }

    /**
     * Same placement as the other tests (x 0, y 0, given z). The return type is Mob so callers can
     * use m_5448_ and m_6844_ on the result.
     */
    private <T extends Mob> T mob(EntityType<T> type, double z) {
        T mob = type.m_20615_(level);
        mob.m_6034_(0, 0, z);
        level.m_7967_(mob);
        return mob;
    }

    /** What the musket's ability shoots from one stored item. */
    private Projectile fired(Consumer<ItemStack> upgrade, Item ammo) {
        // Every call builds a new musket, so upgrades and stored items never carry over between
        // shots in the same test.
        ItemStack musket = new ItemStack(ewewukek.musketmod.Items.MUSKET);
        upgrade.accept(musket);
        RocketMusket.tryInsertRockets(musket, new ItemStack(ammo));
        player.m_21008_(InteractionHand.MAIN_HAND, musket);
        player.m_36335_().m_41527_(musket.m_41720_());
        // Fails early if the musket did not fire. The projectile is then taken as the first
        // Projectile in a 1x2x1 box at the origin, which relies on only one projectile being in
        // that box.
        assertEquals(RocketMusket.FireResult.FIRED, RocketMusket.fireRocket(player, 0));
        return level.m_45976_(Projectile.class, new AABB(0, 0, 0, 1, 2, 1)).get(0);
    }

    private static boolean impact(Projectile projectile, HitResult hit) {
        // Forge's post returns true when a listener canceled the event, so assertTrue on this
        // result checks that the mod's handler took over the impact.
        return MinecraftForge.EVENT_BUS.post(new ProjectileImpactEvent(projectile, hit));
    }

    private static void assertHealth(float health, LivingEntity... mobs) {
        // The 0.001 tolerance absorbs float rounding in the damage values.
        for (LivingEntity mob : mobs) assertEquals(health, mob.m_21223_(), 0.001F);
    }

    @Test
    void incendiaryRocketBurnsItsAreaOnce() {
        // The hit zombie at z 10 drops from 20 to 15 and gets 100 from m_20094_; the one at 13.5,
        // 3.5 blocks from the hit, is untouched. After its f_19802_ and m_7311_ are reset, a
        // second impact from the same rocket changes neither value, so one rocket burns its area
        // only once.
        Projectile rocket = fired(m -> { RocketMusket.upgrade(m); RocketMusket.addIncendiary(m); }, Items.f_42688_);
        LivingEntity hit = mob(EntityType.f_20501_, 10), out = mob(EntityType.f_20501_, 13.5);
        impact(rocket, new EntityHitResult(hit));
        assertHealth(15, hit);
        assertEquals(100, hit.m_20094_());
        assertHealth(20, out);
        assertEquals(0, out.m_20094_());
        hit.f_19802_ = 0;
        hit.m_7311_(0);
        impact(rocket, new EntityHitResult(hit));
        assertHealth(15, hit);
        assertEquals(0, hit.m_20094_());
    }

    @Test
    void incendiaryGrenadeBlastsWiderAndHotter() {
        // With incendiary, the grenade's blast reaches the zombie at 13.5 (3.5 from the hit),
        // which loses 8 just like the hit zombie. The zombie at 8, which has f_19607_, loses only
        // 6. The plain grenade does 3 and does not reach 3.5.
        Projectile grenade = fired(m -> { RocketMusket.addGrenadeLauncher(m); RocketMusket.addIncendiary(m); }, Items.f_42613_);
        LivingEntity hit = mob(EntityType.f_20501_, 10), edge = mob(EntityType.f_20501_, 13.5), resistant = mob(EntityType.f_20501_, 8);
        resistant.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 200));
        assertTrue(impact(grenade, new EntityHitResult(hit)));
        assertHealth(12, hit, edge);
        assertHealth(14, resistant);
        assertEquals(100, edge.m_20094_());
    }

    @Test
    void grenadeBlastsWithinThreeAndPushes() {
        // A plain grenade takes the hit zombie from 20 to 17 and leaves the zombie at 13.5 alone.
        // It sets no fire and pushes upward faster than 0.5, and m_213877_ then reports true for
        // the grenade.
        Projectile grenade = fired(RocketMusket::addGrenadeLauncher, Items.f_42613_);
        LivingEntity hit = mob(EntityType.f_20501_, 10), out = mob(EntityType.f_20501_, 13.5);
        assertTrue(impact(grenade, new EntityHitResult(hit)));
        assertTrue(grenade.m_213877_());
        assertHealth(17, hit);
        assertHealth(20, out);
        assertEquals(0, hit.m_20094_());
        assertTrue(hit.m_20184_().f_82480_ > 0.5);
    }

    @Test
    void totemSafeGrenadeSparesFriendlyMobs() {
        // The cow that is hit directly keeps 20 health and exactly zero motion, while the zombie
        // one block further still loses 3. So the totem safety filters by kind of mob, not by
        // distance.
        Projectile grenade = fired(m -> { RocketMusket.addGrenadeLauncher(m); RocketMusket.addTotemSafety(m); }, Items.f_42613_);
        LivingEntity cow = mob(EntityType.f_20557_, 10), zombie = mob(EntityType.f_20501_, 11);
        impact(grenade, new EntityHitResult(cow));
        assertHealth(20, cow);
        assertHealth(17, zombie);
        assertEquals(Vec3.f_82478_, cow.m_20184_());
    }

    @Test
    void payloadActsOnTheMobOrIsDispensedWhereItLands() {
        LivingEntity zombie = mob(EntityType.f_20501_, 10);
        // One f_42468_ in a dispenser musket ends up in the zombie's HEAD slot. In the block case,
        // the hit is on the top face of a block at (0, 0, 20), and exactly one
        // FireworkRocketEntity within 2 blocks shows the f_42688_ payload was spawned there.
        Projectile carrier = fired(RocketMusket::addMobileDispenser, Items.f_42468_);
        assertTrue(impact(carrier, new EntityHitResult(zombie)));
        assertTrue(carrier.m_213877_());
        assertEquals(Items.f_42468_, zombie.m_6844_(EquipmentSlot.HEAD).m_41720_());
        BlockPos floor = new BlockPos(0, 0, 20);
        level.m_46597_(floor, Blocks.f_50069_.m_49966_());
        assertTrue(impact(fired(RocketMusket::addMobileDispenser, Items.f_42688_), new BlockHitResult(Vec3.m_82512_(floor), Direction.UP, floor, false)));
        assertEquals(1, level.m_45976_(FireworkRocketEntity.class, new AABB(floor).m_82400_(2)).size());
    }

    private void land(Item payload, LivingEntity target) {
        // Asserts every time that the handler canceled the impact, so a payload that fell through
        // to normal handling fails here rather than at a later check.
        assertTrue(impact(fired(RocketMusket::addMobileDispenser, payload), new EntityHitResult(target)));
    }

    private List<Item> drops(Vec3 at) {
        // Returns the items of the item entities within 1 block of the point, in the order
        // m_45976_ gives them; the tests compare against ordered lists.
        return level.m_45976_(ItemEntity.class, new AABB(at, at).m_82400_(1)).stream().map(e -> e.m_32055_().m_41720_()).toList();
    }

    @Test
    void payloadsUsedOnAMob() {
        // The floor is a 17x17 layer one block below the mobs. Each land call uses a fresh musket
        // on the same zombie, so each step starts from the state the previous payload left. The
        // first payload removes f_19614_ but keeps f_19596_. The second clears every effect and
        // drops two items at the zombie. Health set to 10 then rises to 14. The next payload makes
        // the zombie at 14 target the first one, and the last one moves the zombie away from (0,
        // 0, 10).
        for (int x = -8; x <= 8; x++) for (int z = 2; z <= 18; z++) level.m_46597_(new BlockPos(x, -1, z), Blocks.f_50069_.m_49966_());
        Mob zombie = mob(EntityType.f_20501_, 10), other = mob(EntityType.f_20501_, 14);
        zombie.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 200));
        zombie.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 200));
        land(Items.f_42787_, zombie);
        assertFalse(zombie.m_21023_(MobEffects.f_19614_));
        assertTrue(zombie.m_21023_(MobEffects.f_19596_));
        land(Items.f_42455_, zombie);
        assertTrue(zombie.m_21220_().isEmpty());
        assertEquals(List.of(Items.f_42590_, Items.f_42446_), drops(zombie.m_20182_()));
        zombie.m_21153_(10);
        land(Items.f_42580_, zombie);
        assertHealth(14, zombie);
        land(Items.f_42583_, zombie);
        assertEquals(zombie, other.m_5448_());
        land(Items.f_42730_, zombie);
        assertFalse(zombie.m_20182_().equals(new Vec3(0, 0, 10)));
    }

    @Test
    void otherItemsAreDispensedWhereTheyLand() {
        // On the sheep, f_42499_ is only dropped as an item. Landing on the crop block at (0, 0,
        // 20), the same item raises the block's f_52244_ age above 0 and leaves no drop, so there
        // it is used on the block instead.
        LivingEntity sheep = mob(EntityType.f_20520_, 10);
        land(Items.f_42499_, sheep);
        assertEquals(List.of(Items.f_42499_), drops(sheep.m_20182_()));
        BlockPos crop = new BlockPos(0, 0, 20);
        level.m_46597_(crop, Blocks.f_50092_.m_49966_());
        assertTrue(impact(fired(RocketMusket::addMobileDispenser, Items.f_42499_), new BlockHitResult(Vec3.m_82512_(crop), Direction.UP, crop, false)));
        assertTrue(level.m_8055_(crop).m_61143_(CropBlock.f_52244_) > 0);
        assertTrue(drops(Vec3.m_82512_(crop)).isEmpty());
    }
}
