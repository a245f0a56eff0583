/*
 * Checks the wall gun upgrade, which braces a player who holds it behind a block. braceBehindCover
 * boots the game, makes a level and a player, gives the player an upgraded musket and places a
 * block at cover. The tests tick the level so bracing can build, then read the player's fields and
 * attributes. fire spawns a bullet from the held gun, and hitCowAt measures what that bullet does
 * to a cow at a chosen height.
 */
package net.daldefen.ultimatemusket.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ewewukek.musketmod.BulletEntity;
import ewewukek.musketmod.GunItem;
import ewewukek.musketmod.Items;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.daldefen.ultimatemusket.TestGame;
import net.daldefen.ultimatemusket.item.RocketMusket;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.loading.StandInLoader;

class WallGunTest {
    private ServerLevel level;
    private ServerPlayer player;
    private ItemStack gun;
    /**
     * The test that follows sneaking clears this block and puts it back.
     */
    private final BlockPos cover = new BlockPos(0, 1, 1);

    @BeforeEach
    void braceBehindCover() {
        TestGame.boot();
        level = StandInLoader.newLevel();
        player = StandInLoader.join(level, "Steve");
        gun = new ItemStack(Items.MUSKET);
        RocketMusket.addWallGun(gun);
        player.m_21008_(InteractionHand.MAIN_HAND, gun);
        level.m_46597_(cover, Blocks.f_50069_.m_49966_());
    }

    private void ticks(int count) {
        for (int i = 0; i < count; i++) level.tick();
    }

    private BulletEntity fire() {
        ((GunItem) gun.m_41720_()).fire(player, gun, player.m_20154_(), Vec3.f_82478_);
        // Takes the first BulletEntity found in the player's own box, so it relies on fire having
        // spawned exactly one bullet there.
        return level.m_45976_(BulletEntity.class, player.m_20191_()).get(0);
    }

    /** Health a fresh cow at the given height has left after a 10 damage hit by the bullet. */
    private float hitCowAt(BulletEntity bullet, double y) {
        // The cow is never added to the level; only the health left after m_6469_ is read.
        LivingEntity cow = EntityType.f_20557_.m_20615_(level);
        cow.m_6034_(0, y, 5);
        cow.m_6469_(level.m_269111_().m_269390_(bullet, player), 10);
        return cow.m_21223_();
    }

    @Test
    void bracedWallGunSteadiesTheShooter() {
        RocketMusket.addGunshield(gun);
        RocketMusket.addArcaneConduit(gun);
        // 200 ticks of bracing; the sneaking test shows that 199 ticks after the cover returns
        // leave f_36079_ at 0.
        ticks(200);
        assertEquals(1, player.f_36079_);
        assertEquals(0.25, player.m_21133_(Attributes.f_22278_));
        assertEquals(0, player.m_21124_(MobEffects.f_19606_).m_19564_());
        BulletEntity bullet = fire();
        // A braced shot starts at -20, while the unbraced shot in the sneaking test starts at 0.
        assertEquals(-20, bullet.distanceTravelled);
        player.m_147240_(1, 0, -1);
        assertEquals(0.5625, player.m_20184_().f_82481_, 1e-6);
        // A cow 5 below keeps 9.5, while 20 below without the gunshield and conduit keeps 9.
        assertEquals(9.5F, hitCowAt(bullet, -5), 1e-4);
    }

    @Test
    void bracingFollowsCoverAndSneaking() {
        RocketMusket.addArcaneConduit(gun);
        player.m_20260_(true);
        ticks(199);
        // Sneaking with cover gives 0.5 after 199 ticks, twice the 0.25 of the first test.
        assertEquals(0.5, player.m_21133_(Attributes.f_22278_));
        level.m_46597_(cover, Blocks.f_50016_.m_49966_());
        // One tick without the block is enough to drop the attribute to 0 and to fire an unbraced
        // bullet.
        ticks(1);
        assertEquals(0, player.m_21133_(Attributes.f_22278_));
        assertEquals(0, fire().distanceTravelled);
        level.m_46597_(cover, Blocks.f_50069_.m_49966_());
        ticks(199);
        // 199 ticks after the cover returns is one short of the 200 the first test waits, and
        // f_36079_ is still 0.
        assertEquals(0, player.f_36079_);
    }

    @Test
    void heightBonusIsCappedAndOnlyFromAbove() {
        BulletEntity bullet = fire();
        // 20 blocks below costs 1, whereas a cow 5 below in the braced test lost only 0.5.
        assertEquals(9, hitCowAt(bullet, -20), 1e-4);
        // At y = 1, not below the shot, health stays at 10: there is no bonus from level or below.
        assertEquals(10, hitCowAt(bullet, 1), 1e-4);
    }
}
