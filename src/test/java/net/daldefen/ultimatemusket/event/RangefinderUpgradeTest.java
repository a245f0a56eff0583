/*
 * Measures the extra damage that the rangefinder upgrade adds with distance. setUp equips the
 * upgraded musket, and cow spawns a 200-health target so that repeated hits never kill it. bonus
 * gives the expected extra as 0.1 times the distance from a shot's origin to the center of the
 * target's bounding box. lost ticks the level and returns the health lost over those ticks, so
 * each test fires first and measures afterwards.
 */
package net.daldefen.ultimatemusket.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import ewewukek.musketmod.GunItem;
import ewewukek.musketmod.Items;

import net.daldefen.ultimatemusket.TestGame;
import net.daldefen.ultimatemusket.item.RocketMusket;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.loading.StandInLoader;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RangefinderUpgradeTest {
    private ServerLevel level;
    private ServerPlayer player;
    private ItemStack musket;

    @BeforeEach
    void setUp() {
        TestGame.boot();
        level = StandInLoader.newLevel();
        player = StandInLoader.join(level, "Spotter");
        musket = new ItemStack(Items.MUSKET);
        RocketMusket.addRangefinder(musket);
        player.m_21008_(InteractionHand.MAIN_HAND, musket);
    }

    private Mob cow(double z) {
        Mob cow = EntityType.f_20557_.m_20615_(level);
        // Max health and health are both raised to 200, so several hits of 16 plus a bonus leave
        // the cow alive and every hit shows up in full.
        cow.m_21051_(Attributes.f_22276_).m_22100_(200);
        cow.m_21153_(200);
        cow.m_6034_(0, 0.6, z);
        level.m_7967_(cow);
        return cow;
    }

    private static float bonus(Vec3 origin, Mob target) {
        // For example, a target center 30 blocks from the origin gives 0.1 × 30 = 3.0 extra.
        return (float) (0.1 * origin.m_82554_(target.m_20191_().m_82399_()));
    }

    private float lost(Mob target, int ticks) {
        float before = target.m_21223_();
        for (int i = 0; i < ticks; i++) level.tick();
        return before - target.m_21223_();
    }

    @Test
    void musketShotGainsTenthPerBlockOfDistance() {
        // The cow is about 30 blocks down the z axis, so the upgraded shot costs 16 plus roughly 3
        // within 5 ticks. The plain musket's shot after the f_19802_ reset costs exactly 16, so
        // the extra comes only from the upgrade.
        Mob cow = cow(30);
        GunItem.setLoaded(musket, true);
        musket.m_41720_().m_7203_(level, player, InteractionHand.MAIN_HAND);
        assertEquals(16 + bonus(player.m_146892_(), cow), lost(cow, 5), 1e-4);
        ItemStack plain = new ItemStack(Items.MUSKET);
        GunItem.setLoaded(plain, true);
        player.m_21008_(InteractionHand.MAIN_HAND, plain);
        plain.m_41720_().m_7203_(level, player, InteractionHand.MAIN_HAND);
        cow.f_19802_ = 0;
        assertEquals(16, lost(cow, 5), 1e-4);
    }

    @Test
    void pelletVolleySplitsTheBonus() {
        Mob cow = cow(3);
        // The expected bonus is measured from a point 0.3 further along z than m_146892_. With the
        // cow at z 3 that distance is under 3, so the quarter share is below 0.1.
        RocketMusket.addCopperPellets(musket);
        RocketMusket.tryInsertRockets(musket, new ItemStack(net.minecraft.world.item.Items.f_151052_));
        RocketMusket.fireRocket(player, 0);
        // The host deals the four pellets of 4 as one hurt of 16, which gets one pellet's quarter of the bonus.
        assertEquals(16 + bonus(player.m_146892_().m_82520_(0, 0, 0.3), cow) / 4, lost(cow, 3), 1e-4);
    }

    @Test
    void lingeringCloudKeepsTheShotOrigin() {
        // The floor block catches the potion fired with pitch 90, and after one tick its cloud is
        // found within 5 blocks. The f_19602_ effect is then applied by hand with the cloud and
        // its m_19749_. The loss is 3 plus a bonus measured from 0.3 below m_146892_, so the cloud
        // applies a bonus measured from the firing point, not from the cloud's own position.
        level.m_46597_(new BlockPos(0, -1, 0), Blocks.f_50069_.m_49966_());
        Mob cow = cow(3);
        RocketMusket.addMobileDispenser(musket);
        RocketMusket.tryInsertRockets(musket, PotionUtils.m_43549_(new ItemStack(net.minecraft.world.item.Items.f_42739_), Potions.HARMING));
        player.m_146926_(90);
        assertSame(RocketMusket.FireResult.FIRED, RocketMusket.fireRocket(player, 0));
        level.tick();
        AreaEffectCloud cloud = level.m_45976_(AreaEffectCloud.class, new AABB(-5, -5, -5, 5, 5, 5)).get(0);
        float before = cow.m_21223_();
        MobEffects.f_19602_.m_19461_(cloud, cloud.m_19749_(), cow, 0, 0.5);
        assertEquals(3 + bonus(player.m_146892_().m_82520_(0, -0.3, 0), cow), before - cow.m_21223_(), 1e-4);
    }
}
