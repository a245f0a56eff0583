/*
 * Exercises the shard that a musket with the arcane conduit leaves in a mob. setUp fires one
 * rocket, from a musket holding four of f_151049_, at a zombie five blocks along +z, then ticks
 * once. The tests read the zombie's health, its effects and the sounds the level recorded. The
 * shard is an AmethystProjectile entity near the origin, and its presence marks the resonance. A
 * later hit detonates it, or it expires on its own.
 */
package net.daldefen.ultimatemusket.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ewewukek.musketmod.Items;

import net.daldefen.ultimatemusket.TestGame;
import net.daldefen.ultimatemusket.item.AmethystProjectile;
import net.daldefen.ultimatemusket.item.RocketMusket;
import net.daldefen.ultimatemusket.registry.ModSounds;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.fml.loading.StandInLoader;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AmethystResonanceTest {
    private ServerLevel level;
    private ServerPlayer player;
    private Mob zombie;

    @BeforeEach
    void setUp() {
        TestGame.boot();
        level = StandInLoader.newLevel();
        player = StandInLoader.join(level, "Shooter");
        zombie = EntityType.f_20501_.m_20615_(level);
        // Max health and health of 100 keep the zombie alive through every hit and give the 97
        // checked below a fixed base.
        zombie.m_21051_(Attributes.f_22276_).m_22100_(100);
        zombie.m_21153_(100);
        zombie.m_6034_(0, 0, 5);
        level.m_7967_(zombie);
        // Both effects are on the zombie before the shot, so the tests can see which one the shard
        // takes.
        zombie.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 600));
        zombie.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 600));
        ItemStack musket = new ItemStack(Items.MUSKET);
        RocketMusket.addArcaneConduit(musket);
        RocketMusket.tryInsertRockets(musket, new ItemStack(net.minecraft.world.item.Items.f_151049_, 4));
        player.m_21008_(InteractionHand.MAIN_HAND, musket);
        // The single tick after firing is the one that lets the shard land.
        RocketMusket.fireRocket(player, 0);
        level.tick();
    }

    private float hit(float amount) {
        // f_19802_ is zeroed on every call, and the result is health before minus health after, so
        // a hit that changes nothing returns 0.
        zombie.f_19802_ = 0;
        float before = zombie.m_21223_();
        zombie.m_6469_(zombie.m_269291_().m_269425_(), amount);
        return before - zombie.m_21223_();
    }

    private boolean shardPresent() {
        return !level.m_45976_(AmethystProjectile.class, new AABB(-9, -9, -9, 9, 9, 9)).isEmpty();
    }

    @Test
    void shardStealsBuffsEmbedsBlocksBuffsAndNextHitDetonates() {
        // 97 left means the shot took 3 of the 100 health.
        assertEquals(97, zombie.m_21223_(), 1e-4);
        assertFalse(zombie.m_21023_(MobEffects.f_19596_));
        // f_19596_ has moved from zombie to player, while f_19614_ stays on the zombie and is not
        // copied.
        assertTrue(player.m_21023_(MobEffects.f_19596_) && zombie.m_21023_(MobEffects.f_19614_) && !player.m_21023_(MobEffects.f_19614_));
        assertTrue(shardPresent() && level.playedSounds.contains(ModSounds.AMETHYST_HIT.get()));
        // While the shard is embedded the zombie refuses f_19600_, but f_19619_ on the next line
        // is still accepted.
        assertFalse(zombie.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 600)) || zombie.m_21023_(MobEffects.f_19600_));
        assertTrue(zombie.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 600)));
        level.tick();
        assertTrue(shardPresent());
        // A zero hit takes nothing and leaves the detonation pending: the 5 hit after it deals 9,
        // that is 5 plus 4 from the detonation.
        assertEquals(0, hit(0), 1e-4);
        assertEquals(9, hit(5), 1e-4);
        assertTrue(level.playedSounds.contains(ModSounds.AMETHYST_SHATTER.get()));
        // One tick after the detonation the shard is gone, and a 5 hit then deals exactly 5.
        level.tick();
        assertFalse(shardPresent());
        assertEquals(5, hit(5), 1e-4);
    }

    @Test
    void resonanceEndsAfter160TicksWithoutDetonating() {
        // Starts at 1 because setUp already ticked once, so after the loop 160 ticks have run and
        // the shard must still be there.
        for (int i = 1; i < 160; i++) level.tick();
        assertTrue(shardPresent());
        assertFalse(zombie.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 600)));
        // Tick 161 removes the shard with no hit. f_19600_ is accepted again and a 5 hit deals
        // only 5, so expiry does not detonate.
        level.tick();
        assertFalse(shardPresent());
        assertTrue(zombie.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 600)));
        assertEquals(5, hit(5), 1e-4);
    }
}
