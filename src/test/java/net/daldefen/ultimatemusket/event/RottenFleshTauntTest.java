/*
 * Checks that a rotten flesh payload from a dispenser musket turns nearby monsters onto the bait
 * it lands at, and that they go back afterwards. setUp puts a pig at x 5 and a zombie at z 18 that
 * already targets the pig. taunt fires from a newly joined player, ticks 5 so the payload lands,
 * and asserts that the zombie now targets the bait. The tests then tick on to see how long the
 * taunt lasts and what ends it.
 */
package net.daldefen.ultimatemusket.event;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import ewewukek.musketmod.Items;

import net.daldefen.ultimatemusket.TestGame;
import net.daldefen.ultimatemusket.item.RocketMusket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.StandInLoader;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RottenFleshTauntTest {
    private ServerLevel level;
    private Mob pig;
    private Mob zombie;

    @BeforeEach
    void setUp() {
        TestGame.boot();
        level = StandInLoader.newLevel();
        pig = mob(EntityType.f_20510_, 5, 0);
        zombie = mob(EntityType.f_20501_, 0, 18);
        zombie.m_6710_(pig);
    }

    private Mob mob(EntityType<? extends Mob> type, double x, double z) {
        Mob mob = type.m_20615_(level);
        mob.m_6034_(x, 0.6, z);
        level.m_7967_(mob);
        return mob;
    }

    /** Fires a rotten flesh payload at the bait 3 blocks ahead and lets it land. */
    private void taunt(Mob bait) {
        // The bait is never passed to the musket; it is reached only because the tests put it at z
        // 3, where the payload lands. From there the zombie at z 18 is 15 away, inside 16.
        ServerPlayer player = StandInLoader.join(level, "Baiter");
        ItemStack musket = new ItemStack(Items.MUSKET);
        RocketMusket.addMobileDispenser(musket);
        RocketMusket.tryInsertRockets(musket, new ItemStack(net.minecraft.world.item.Items.f_42583_));
        player.m_21008_(InteractionHand.MAIN_HAND, musket);
        RocketMusket.fireRocket(player, 0);
        tick(5);
        assertSame(bait, zombie.m_5448_());
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) level.tick();
    }

    @Test
    void monstersWithinSixteenTargetTheBaitThenReturnToTheirOldTarget() {
        // The mob at (12, 15) is about 17 from the bait (√(12² + 12²)) and gets no target. The
        // cow, 5 away, is not a monster and gets none either. Re-targeting the pig right away is
        // overridden, and the bait is still the target and held in memory f_26372_ after 150
        // ticks. After 20 more ticks the zombie targets the pig again and the memory is empty.
        Mob bait = mob(EntityType.f_20557_, 0, 3), far = mob(EntityType.f_20524_, 12, 15), cow = mob(EntityType.f_20557_, 5, 3);
        taunt(bait);
        assertNull(far.m_5448_());
        assertNull(cow.m_5448_());
        zombie.m_6710_(pig);
        assertSame(bait, zombie.m_5448_());
        tick(150);
        assertSame(bait, zombie.m_5448_());
        assertSame(bait, zombie.m_6274_().m_21952_(MemoryModuleType.f_26372_).orElse(null));
        tick(20);
        assertSame(pig, zombie.m_5448_());
        assertNull(zombie.m_6274_().m_21952_(MemoryModuleType.f_26372_).orElse(null));
    }

    @Test
    void hostileBaitNeverTargetsItselfAndItsDeathEndsTheTaunt() {
        // The hostile bait gets no target of its own, and the zombie at z 8, which had no target,
        // takes the bait. One tick after the bait is killed with 100 from m_269425_, the zombie is
        // back on the pig and the idle zombie's target is null again.
        Mob bait = mob(EntityType.f_20524_, 0, 3), idle = mob(EntityType.f_20501_, 0, 8);
        taunt(bait);
        assertSame(bait, idle.m_5448_());
        assertNull(bait.m_5448_());
        bait.m_6469_(bait.m_269291_().m_269425_(), 100);
        tick(1);
        assertSame(pig, zombie.m_5448_());
        assertNull(idle.m_5448_());
    }
}
