/*
 * Checks the melee upgrades of the musket in a booted test game. Each test gets a fresh level and
 * player from join, equips a stack built with the RocketMusket socket bayonet or gunshield
 * helpers, and puts mobs or a second player on the z axis. It then ticks the level or calls hurt
 * and raiseShield, and checks attributes, effects, health, motion, the off-hand stack's damage and
 * the recorded sounds. The bayonet checks come after some ticks have passed, because the bonuses
 * are applied and dropped during ticks rather than when the stack is equipped.
 */
package net.daldefen.ultimatemusket.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ewewukek.musketmod.Items;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.daldefen.ultimatemusket.TestGame;
import net.daldefen.ultimatemusket.item.RocketMusket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.loading.StandInLoader;

class MeleeTest {
    private ServerLevel level;
    private ServerPlayer player;

    @BeforeEach
    void join() {
        TestGame.boot();
        level = StandInLoader.newLevel();
        player = StandInLoader.join(level, "Steve");
    }

    /**
     * Places the mob at x 0, y 0 and the given z. The tests use z 2 and z -2 to put a mob on
     * opposite sides of the player along the z axis.
     */
    private LivingEntity spawn(EntityType<? extends LivingEntity> type, double z) {
        LivingEntity mob = type.m_20615_(level);
        mob.m_6034_(0, 0, z);
        level.m_7967_(mob);
        return mob;
    }

    private ItemStack hold(ItemStack stack) {
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    private ItemStack socketBayonet() {
        // The stack is returned as well as equipped, so a test can later move this same upgraded
        // stack into the other hand.
        ItemStack bayonet = new ItemStack(Items.MUSKET_WITH_BAYONET);
        RocketMusket.addSocketBayonet(bayonet);
        return hold(bayonet);
    }

    private void ticks(int count) {
        for (int i = 0; i < count; i++) level.tick();
    }

    @Test
    void socketBayonetChargesAndHitsHarderWhileSprinting() {
        // Ten ticks let the per-tick handling see the sprint flag and the zombie 2 blocks away
        // before attack damage, reach and the effect are read.
        socketBayonet();
        player.m_6858_(true);
        LivingEntity zombie = spawn(EntityType.f_20501_, 2);
        ticks(10);
        assertEquals(8, player.m_21133_(Attributes.f_22281_));
        assertEquals(3.25, player.m_21133_(ForgeMod.ENTITY_REACH.get()));
        assertTrue(player.m_21023_(MobEffects.f_19596_));
        // The zombie ends at 10 health here and at 12 in the next test, where the same hit is made
        // without the sprint bonus.
        player.m_5706_(zombie);
        assertEquals(10, zombie.m_21223_(), 1e-4);
        // Knockback 0.4 from the hurt and 0.5 from the sprint, each raised by 0.6
        assertEquals(1.6, zombie.m_20184_().f_82481_, 1e-6);
    }

    @Test
    void socketBayonetBonusesNeedSprintAndAThreatAhead() {
        ItemStack bayonet = socketBayonet();
        // A cow at z 2 and a zombie at z -2 both fail to trigger the effect, so a mob in front
        // must be hostile and a hostile mob behind does not count.
        player.m_6858_(true);
        spawn(EntityType.f_20557_, 2);
        spawn(EntityType.f_20501_, -2);
        ticks(10);
        assertFalse(player.m_21023_(MobEffects.f_19596_));
        // With the sprint flag off, even a zombie at z 2 gives no effect after a tick, and the hit
        // leaves 12 health and the 0.4 knockback that has no sprint share.
        player.m_6858_(false);
        LivingEntity zombie = spawn(EntityType.f_20501_, 2);
        ticks(1);
        assertFalse(player.m_21023_(MobEffects.f_19596_));
        player.m_5706_(zombie);
        assertEquals(12, zombie.m_21223_(), 1e-4);
        assertEquals(0.4, zombie.m_20184_().f_82481_, 1e-6);
        // The upgraded stack goes to the off hand and a plain bayonet musket to the main hand.
        // After one tick, damage and reach are back to 6 and 3, so the bonuses follow only the
        // main-hand stack and are removed on the next tick.
        player.m_21008_(InteractionHand.OFF_HAND, bayonet);
        hold(new ItemStack(Items.MUSKET_WITH_BAYONET));
        ticks(1);
        assertEquals(6, player.m_21133_(Attributes.f_22281_));
        assertEquals(3, player.m_21133_(ForgeMod.ENTITY_REACH.get()));
    }

    private boolean hurt(DamageSource source) {
        // f_19802_ is zeroed before every call, so repeated calls in one test all start from the
        // same state and each result reflects only the source's direction.
        player.f_19802_ = 0;
        return player.m_6469_(source, 5.7F);
    }

    private DamageSource attackFrom(double y, double z) {
        // A second player, Alex, is joined and moved to (0, y, z). The damage source is then built
        // from the level's m_269111_ factory with Alex. In the tests, z 2 and z -2 place Alex on
        // either side and y 3 places Alex overhead.
        ServerPlayer alex = StandInLoader.join(level, "Alex");
        alex.m_6034_(0, y, z);
        return level.m_269111_().m_269075_(alex);
    }

    private ItemStack gunshield() {
        // The gunshield upgrade goes on a plain musket in the main hand. The off-hand stack is
        // returned so the tests can read the damage it takes when it blocks.
        ItemStack gun = new ItemStack(Items.MUSKET);
        RocketMusket.addGunshield(gun);
        hold(gun);
        ItemStack shield = new ItemStack(net.minecraft.world.item.Items.f_42740_);
        player.m_21008_(InteractionHand.OFF_HAND, shield);
        return shield;
    }

    private PlayerInteractEvent.RightClickItem raiseShield() {
        // Posts the off-hand right-click on the Forge bus, as the game does before using an item,
        // and returns the event so its cancellation and result can be read.
        PlayerInteractEvent.RightClickItem click = new PlayerInteractEvent.RightClickItem(player, InteractionHand.OFF_HAND);
        MinecraftForge.EVENT_BUS.post(click);
        return click;
    }

    @Test
    void gunshieldBlocksFrontalHitsAndKeepsTheShieldLowered() {
        ItemStack shield = gunshield();
        // The frontal hit is refused: hurt returns false, health stays at 20, the off-hand stack
        // takes 6 damage and the sound is recorded. After m_6672_ on the off hand, the right-click
        // is still canceled with FAIL and m_6117_ stays false.
        assertFalse(hurt(attackFrom(0, 2)));
        assertEquals(20, player.m_21223_());
        assertEquals(6, shield.m_41773_());
        assertTrue(level.playedSounds.contains(SoundEvents.f_12346_));
        player.m_6672_(InteractionHand.OFF_HAND);
        PlayerInteractEvent.RightClickItem click = raiseShield();
        assertTrue(click.isCanceled());
        assertEquals(InteractionResult.FAIL, click.getCancellationResult());
        assertFalse(player.m_6117_());
    }

    @Test
    void gunshieldLetsThroughWhatAShieldCannotFace() {
        ItemStack shield = gunshield();
        // Attackers behind (z -2) and overhead (y 3), and a source from the level's m_269387_, all
        // get through and leave the off-hand stack undamaged. Swapping to a plain musket then lets
        // the right-click pass, so the lowering depends on the gunshield being held.
        assertTrue(hurt(attackFrom(0, -2)));
        assertTrue(hurt(attackFrom(3, 0)));
        assertTrue(hurt(level.m_269111_().m_269387_()));
        assertEquals(0, shield.m_41773_());
        hold(new ItemStack(Items.MUSKET));
        assertFalse(raiseShield().isCanceled());
    }
}
