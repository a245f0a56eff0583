/*
 * Checks that the musket with bayonet acts as a sword and the plain musket does not, in three
 * ways. It compares the item-stack query for WEB and the sweep action, checks which enchantments
 * each stack accepts, and does a real block break in a fresh level that counts the drops. The game
 * is booted once for the class. Each break builds its own level and player, so tests share no
 * world state.
 */
package net.daldefen.ultimatemusket.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ewewukek.musketmod.Items;

import net.daldefen.ultimatemusket.TestGame;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.fml.loading.StandInLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BayonetSwordTest {
    /**
     * Default state of the block, used both by the m_41691_ checks and by cutWeb, which places it
     * in the level.
     */
    private static final BlockState WEB = Blocks.f_50033_.m_49966_();

    @BeforeAll
    static void boot() {
        // Runs once before any test here; the items and enchantments read below come from the
        // booted game.
        TestGame.boot();
    }

    /** The player breaks a cobweb with the musket in hand; returns the string it drops. */
    private static int cutWeb(Item musket) {
        // Each call makes a new level and player, so drops from one break can never be counted in
        // another.
        ServerLevel level = StandInLoader.newLevel();
        ServerPlayer player = StandInLoader.join(level, "Steve");
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(musket));
        BlockPos pos = new BlockPos(0, 0, 2);
        // The block sits two blocks along +z from the origin, and the drop search below is centred
        // on this position.
        level.m_46597_(pos, WEB);
        // The break itself must report success, so a zero count below points at the drops, not at
        // a failed break.
        assertTrue(player.f_8941_.m_9280_(pos));
        // Counts only items of f_42401_ inside a box grown by 2 around the block, summing stack
        // sizes so a stack of 2 counts as 2.
        return level.m_45976_(ItemEntity.class, new AABB(pos).m_82400_(2)).stream()
                .filter(drop -> drop.m_32055_().m_150930_(net.minecraft.world.item.Items.f_42401_)).mapToInt(drop -> drop.m_32055_().m_41613_()).sum();
    }

    @Test
    void bayonetMusketCutsCobwebsLikeASword() {
        ItemStack bayonet = new ItemStack(Items.MUSKET_WITH_BAYONET);
        // Set against the 1.0F the plain musket gives for the same state in the next test.
        assertEquals(15.0F, bayonet.m_41691_(WEB));
        assertTrue(bayonet.canPerformAction(ToolActions.SWORD_SWEEP));
        assertTrue(Enchantments.f_44977_.m_6081_(bayonet));
        // Exactly one item of f_42401_ drops here, where the plain musket drops none.
        assertEquals(1, cutWeb(Items.MUSKET_WITH_BAYONET));
    }

    @Test
    void plainMusketStaysAGun() {
        ItemStack plain = new ItemStack(Items.MUSKET);
        assertEquals(1.0F, plain.m_41691_(WEB));
        assertFalse(plain.canPerformAction(ToolActions.SWORD_SWEEP));
        assertEquals(0, cutWeb(Items.MUSKET));
    }

    @Test
    void swordEnchantmentsApplyOnlyToTheBayonetMusket() {
        // The category tests only for instanceof SwordItem, so accepting it shows the bayonet
        // musket also passes a mod-defined sword category, not just vanilla ones.
        Enchantment modded = new Enchantment(Enchantment.Rarity.RARE,
                EnchantmentCategory.create("TEST_SWORD", item -> item instanceof SwordItem), new EquipmentSlot[] {EquipmentSlot.MAINHAND}) {};
        ItemStack bayonet = new ItemStack(Items.MUSKET_WITH_BAYONET), plain = new ItemStack(Items.MUSKET);
        for (Enchantment enchantment : new Enchantment[] {Enchantments.f_44977_, Enchantments.f_44978_, Enchantments.f_44979_,
                Enchantments.f_44980_, Enchantments.f_44981_, Enchantments.f_44982_, Enchantments.f_44983_, modded}) {
            // The enchantment's toString is the failure message, so a failure names the entry that
            // broke.
            assertTrue(enchantment.m_6081_(bayonet), enchantment.toString());
            assertFalse(enchantment.m_6081_(plain), enchantment.toString());
        }
        // f_44965_ is the control case: even the bayonet musket must refuse it.
        assertFalse(Enchantments.f_44965_.m_6081_(bayonet));
    }
}
