/*
 * Tests the damage rules for shots from a musket with copper pellets. pellet fires one load and
 * returns one pellet entity near the player. hit builds a fresh mob at (5, -10, 0) with a set
 * armor and hurts it for 10, using a damage source made from that pellet and the player. Most
 * tests check the rules this way without the pellet flying; only the volley test spawns a zombie
 * and lets the pellets travel.
 */
package net.daldefen.ultimatemusket.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ewewukek.musketmod.BulletEntity;
import ewewukek.musketmod.Items;

import java.util.function.Consumer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.daldefen.ultimatemusket.TestGame;
import net.daldefen.ultimatemusket.item.RocketMusket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.StandInLoader;

class MarkedShotTest {
    private ServerLevel level;
    private ServerPlayer player;

    @BeforeEach
    void join() {
        TestGame.boot();
        level = StandInLoader.newLevel();
        player = StandInLoader.join(level, "Steve");
    }

    /** Fires the copper pellets of a musket with the given upgrades and returns one pellet. */
    private BulletEntity pellet(Consumer<ItemStack> upgrade) {
        ItemStack musket = new ItemStack(Items.MUSKET);
        RocketMusket.addCopperPellets(musket);
        // Copper pellets go on first, then whatever extra upgrades the test passes.
        upgrade.accept(musket);
        RocketMusket.tryInsertRockets(musket, new ItemStack(net.minecraft.world.item.Items.f_151052_));
        player.m_21008_(InteractionHand.MAIN_HAND, musket);
        player.m_36335_().m_41527_(musket.m_41720_());
        RocketMusket.fireRocket(player, 0);
        // Takes the first pellet within 1 block of the player's box; any of them serves for hit.
        return level.m_45976_(BulletEntity.class, player.m_20191_().m_82400_(1)).get(0);
    }

    /** Health left after a 10 damage hit by the shot on a fresh mob with the given armor, 10 blocks below. */
    private float hit(BulletEntity shot, EntityType<? extends LivingEntity> type, double armor) {
        LivingEntity target = type.m_20615_(level);
        target.m_6034_(5, -10, 0);
        // Armor is set on f_22284_ before the hurt, so the 10 damage is reduced by exactly this
        // value.
        target.m_21051_(Attributes.f_22284_).m_22100_(armor);
        target.m_6469_(level.m_269111_().m_269390_(shot, player), 10);
        return target.m_21223_();
    }

    @Test
    void totemSafetyShotsSpareFriendlyMobs() {
        BulletEntity pellet = pellet(RocketMusket::addTotemSafety);
        // f_20557_ keeps all 20 health, while f_20501_ drops from 20 to 10, taking the full 10.
        assertEquals(20, hit(pellet, EntityType.f_20557_, 0));
        assertEquals(10, hit(pellet, EntityType.f_20501_, 0));
    }

    @Test
    void totemSafetySetsNoSparedMobOnFire() {
        BulletEntity pellet = pellet(musket -> { RocketMusket.addTotemSafety(musket); RocketMusket.addIncendiary(musket); });
        LivingEntity cow = EntityType.f_20557_.m_20615_(level);
        cow.m_6469_(level.m_269111_().m_269390_(pellet, player), 10);
        // No damage and 0 from m_20094_, so the incendiary upgrade adds nothing to a spared mob.
        assertEquals(20, cow.m_21223_());
        assertEquals(0, cow.m_20094_());
        // A hostile mob still takes the flame damage
        assertEquals(8, hit(pellet, EntityType.f_20501_, 0));
    }

    @Test
    void totemSafetySparesOnlyFriendlyMobsFromMarkedShots() {
        // Without totem safety the same mob type loses the full 10.
        assertEquals(10, hit(pellet(musket -> { }), EntityType.f_20557_, 0));
        ServerPlayer alex = StandInLoader.join(level, "Alex");
        alex.m_6469_(level.m_269111_().m_269390_(pellet(RocketMusket::addTotemSafety), player), 10);
        // A second player is not spared: they lose 10 of their 20.
        assertEquals(10, alex.m_21223_());
    }

    @Test
    void copperVolleyGetsBackPartOfWhatArmorRemovedFromItsSummedHit() {
        LivingEntity zombie = EntityType.f_20501_.m_20615_(level);
        // Three blocks along +z at height 0.6, with armor 10, and added to the level so the
        // pellets can reach it.
        zombie.m_6034_(0, 0.6, 3);
        zombie.m_21051_(Attributes.f_22284_).m_22100_(10);
        level.m_7967_(zombie);
        pellet(musket -> { });
        // After three ticks the pellets have landed. Armor 10 against 16 cuts 8% (10 − 16/2 = 2
        // points, 2/25), giving 14.72. Then 0.3 × 1.28 = 0.384 comes back, so 15.104 is lost in
        // all.
        for (int i = 0; i < 3; i++) level.tick();
        // The four pellets of 4 land as one hurt of 16; armor 10 takes it to 14.72 and 30% of the 1.28 removed comes back
        assertEquals(20 - 15.104F, zombie.m_21223_(), 1e-4);
    }

    @Test
    void copperGiveBackCountsFromTheBoostedHit() {
        // The wall gun raises 10 to 11 from 10 blocks above; armor takes it to 9.02
        assertEquals(20 - 9.614F, hit(pellet(RocketMusket::addWallGun), EntityType.f_20501_, 10), 1e-4);
        // A plain bullet from the same wall gun holder gets the height bonus but nothing back
        BulletEntity plain = new BulletEntity(level);
        // A plain bullet with m_5602_ given the same player, fired from no musket.
        plain.m_5602_(player);
        // Armor 10 against 11 cuts 18% (10 − 11/2 = 4.5 points, 4.5/25), so 11 × 0.82 = 9.02.
        // Nothing comes back here, unlike the copper shot above, where 0.3 × 1.98 = 0.594 on top
        // gave 9.614.
        assertEquals(20 - 9.02F, hit(plain, EntityType.f_20501_, 10), 1e-4);
    }
}
