/*
 * Exercises the signal upgrades. The flare launcher's shot shows up as an ArmorStand flare, and
 * the resonance chamber marks mobs where it hits. setUp puts the player on a 5x5 floor at y 64,
 * the mobs stand on the player's row at chosen x, and fire stores one item and shoots straight up
 * or down. Tests tick the level and then check the flare's height, the light blocks, effects and
 * marks, the extra damage a mark gives through assertHit, and the effect packets sent to players.
 */
package net.daldefen.ultimatemusket.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.daldefen.ultimatemusket.TestGame;
import net.daldefen.ultimatemusket.item.RocketMusket;
import net.daldefen.ultimatemusket.registry.SignalRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundRemoveMobEffectPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.loading.StandInLoader;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SignalAbilitiesTest {
    private ServerLevel level;
    private ServerPlayer player;

    @BeforeEach
    void setUp() {
        TestGame.boot();
        level = StandInLoader.newLevel();
        player = StandInLoader.join(level, "Signaller");
        player.m_6034_(0.5, 65, 0.5);
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) level.m_46597_(new BlockPos(x, 64, z), Blocks.f_50069_.m_49966_());
        }
    }

    private Mob mob(EntityType<? extends Mob> type, double x) {
        Mob mob = type.m_20615_(level);
        // Same y and z as the player, so the distance is x minus 0.5. For example, x 4.5 is 4
        // blocks away and 18.5 is 18.
        mob.m_6034_(x, 65, 0.5);
        level.m_7967_(mob);
        return mob;
    }

    /** Fires the musket's first ammo straight up (-90) or down (90) with the given upgrade. */
    private void fire(Item ammo, boolean resonance, float pitch) {
        ItemStack musket = new ItemStack(ewewukek.musketmod.Items.MUSKET);
        if (resonance) RocketMusket.addResonanceChamber(musket);
        else RocketMusket.addFlareLauncher(musket);
        RocketMusket.tryInsertRockets(musket, new ItemStack(ammo));
        player.m_21008_(InteractionHand.MAIN_HAND, musket);
        player.m_146926_(pitch);
        assertSame(RocketMusket.FireResult.FIRED, RocketMusket.fireRocket(player, 0));
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) level.tick();
    }

    private ArmorStand flare() {
        // The first ArmorStand in a wide box; the tests rely on there being at most one flare.
        return level.m_45976_(ArmorStand.class, new AABB(-30, 0, -30, 30, 200, 30)).get(0);
    }

    private static void assertHit(LivingEntity mob, float expected) {
        // Deals 4 after resetting f_19802_ and compares the health lost. 4.6 means 15% extra (4 ×
        // 1.15), 5.2 means 30% (4 × 1.3) and 4 means no extra.
        mob.f_19802_ = 0;
        float before = mob.m_21223_();
        mob.m_6469_(mob.m_269291_().m_269425_(), 4);
        assertEquals(expected, before - mob.m_21223_(), 1e-4);
    }

    @Test
    void redFlareFallsSlowlyLightsGroundMarksMobsAndCleansUp() {
        MobEffect mark = SignalRegistry.FLARE_MARK.get();
        Mob zombie = mob(EntityType.f_20501_, 4.5), cow = mob(EntityType.f_20557_, -3.5), far = mob(EntityType.f_20501_, 18.5);
        fire(Items.f_42451_, false, -90);
        // After 30 ticks the flare is above y 80, and over the next 10 ticks it falls exactly
        // 0.15. A FLARE_LIGHT block sits at y 65 below it.
        tick(30);
        ArmorStand flare = flare();
        double y = flare.m_20186_();
        assertTrue(y > 80);
        tick(10);
        assertEquals(y - 0.15, flare.m_20186_(), 1e-9);
        BlockPos light = new BlockPos(flare.m_20183_().m_123341_(), 65, flare.m_20183_().m_123343_());
        assertSame(SignalRegistry.FLARE_LIGHT.get(), level.m_8055_(light).m_60734_());
        // The zombie 4 blocks away gets the mark, f_19619_ and outline 0xFF3030, and takes 15%
        // more damage. The cow gets only f_19619_, outline -1 and no extra damage, and the zombie
        // 18 away gets nothing.
        assertTrue(zombie.m_21023_(mark) && zombie.m_21023_(MobEffects.f_19619_) && SignalAbilities.detectionOutlineColor(zombie) == 0xFF3030);
        assertTrue(cow.m_21023_(MobEffects.f_19619_) && !cow.m_21023_(mark) && SignalAbilities.detectionOutlineColor(cow) == -1);
        assertFalse(far.m_21023_(mark) || far.m_21023_(MobEffects.f_19619_));
        assertHit(zombie, 4.6F);
        assertHit(cow, 4F);
        // The mark's update packet reached the firing player. A player who starts tracking the
        // zombie later is sent exactly that packet and nothing else.
        Object update = new ClientboundUpdateMobEffectPacket(zombie.m_19879_(), zombie.m_21124_(mark));
        assertTrue(player.f_8906_.sent.contains(update));
        ServerPlayer late = StandInLoader.join(level, "Late");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(late, zombie));
        assertEquals(List.of(update), late.f_8906_.sent);

        // At 330 ticks from firing the flare is gone but the mark remains. After 80 more ticks the
        // mark and f_19619_ are gone, a remove packet has been sent, and m_60795_ holds for both
        // the light block and the flare's block.
        tick(290);
        assertTrue(flare.m_213877_());
        assertTrue(zombie.m_21023_(mark));
        tick(80);
        assertFalse(zombie.m_21023_(mark) || cow.m_21023_(MobEffects.f_19619_));
        assertTrue(player.f_8906_.sent.contains(new ClientboundRemoveMobEffectPacket(zombie.m_19879_(), mark)));
        assertTrue(level.m_8055_(light).m_60795_() && level.m_8055_(flare.m_20183_()).m_60795_());
    }

    @Test
    void glowstoneFlareRevealsInvisibleHostilesAndMarksThirtyPercentWithoutStacking() {
        Mob zombie = mob(EntityType.f_20501_, 18.5), cow = mob(EntityType.f_20557_, -3.5);
        // Both mobs start with f_19609_ and m_6842_ set. The zombie 18 away loses both within 30
        // ticks, farther than the red flare reached, while the cow keeps them.
        for (Mob mob : new Mob[] {zombie, cow}) {
            mob.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 600));
            mob.m_6842_(true);
        }
        fire(Items.f_42525_, false, -90);
        tick(30);
        assertFalse(zombie.m_21023_(MobEffects.f_19609_) || zombie.m_20145_());
        assertTrue(cow.m_21023_(MobEffects.f_19609_) && cow.m_20145_());
        // The glowstone mark gives 30%. Adding the flare and resonance marks still gives 5.2, so
        // marks do not add up. With the glowstone mark removed, the others give 4.6 and a remove
        // packet goes out.
        assertHit(zombie, 5.2F);
        zombie.m_7292_(new MobEffectInstance(SignalRegistry.FLARE_MARK.get(), 60));
        zombie.m_7292_(new MobEffectInstance(SignalRegistry.RESONANCE_MARK.get(), 60));
        assertHit(zombie, 5.2F);
        zombie.m_21195_(SignalRegistry.GLOWSTONE_FLARE_MARK.get());
        assertHit(zombie, 4.6F);
        assertTrue(player.f_8906_.sent.contains(new ClientboundRemoveMobEffectPacket(zombie.m_19879_(), SignalRegistry.GLOWSTONE_FLARE_MARK.get())));
        // The reapplied f_19609_ is gone again after 399 more ticks while the flare still stands.
        // One tick later, 430 ticks after firing, the flare is removed.
        zombie.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 600));
        ArmorStand flare = flare();
        tick(399);
        assertFalse(zombie.m_21023_(MobEffects.f_19609_) || flare.m_213877_());
        tick(1);
        assertTrue(flare.m_213877_());
    }

    @Test
    void resonanceShotMarksHostilesWithinTwelveOnImpactAndFlareSettlesOnGround() {
        Mob near = mob(EntityType.f_20501_, 8.5), far = mob(EntityType.f_20501_, 13.5), cow = mob(EntityType.f_20557_, 2.5);
        // Fired straight down, the shot hits the floor at once. After one tick the zombie 8 away
        // is marked, while the zombie 13 away and the cow 2 away are not. No ArmorStand exists, so
        // this shot leaves no flare. The 15% mark is gone within 200 ticks.
        fire(Items.f_42525_, true, 90);
        tick(1);
        assertTrue(near.m_21023_(SignalRegistry.RESONANCE_MARK.get()) && near.m_21023_(MobEffects.f_19619_));
        assertFalse(far.m_21023_(SignalRegistry.RESONANCE_MARK.get()) || cow.m_21023_(SignalRegistry.RESONANCE_MARK.get()) || cow.m_21023_(MobEffects.f_19619_));
        assertTrue(level.m_45976_(ArmorStand.class, new AABB(-30, 0, -30, 30, 200, 30)).isEmpty());
        assertHit(near, 4.6F);
        tick(200);
        assertFalse(near.m_21023_(SignalRegistry.RESONANCE_MARK.get()));

        // A red flare fired downward settles at y 65.15 after 40 ticks, which is 0.15 above the
        // top of the floor at y 65.
        fire(Items.f_42451_, false, 90);
        tick(40);
        assertEquals(65.15, flare().m_20186_(), 1e-9);
    }
}
