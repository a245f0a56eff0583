/*
 * Shows that the arcane conduit clears a musket's m_41610_ value along three paths. The first is
 * the anvil result, the second is the AnvilRepairEvent for a taken result, and the third is a
 * timed reset of stacks the player has stowed. Each test builds muskets with or without the
 * conduit and with a set starting value. A plain musket keeps its value through the same steps.
 */
package net.daldefen.ultimatemusket.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ewewukek.musketmod.Items;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.daldefen.ultimatemusket.TestGame;
import net.daldefen.ultimatemusket.item.RocketMusket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AnvilRepairEvent;
import net.minecraftforge.fml.loading.StandInLoader;

class ArcaneConduitTest {
    private ServerLevel level;
    private ServerPlayer player;

    @BeforeEach
    void join() {
        TestGame.boot();
        level = StandInLoader.newLevel();
        player = StandInLoader.join(level, "Steve");
    }

    /**
     * The conduit goes on before m_41742_, so the value the tests start from is exactly priorWork.
     */
    private static ItemStack musket(boolean conduit, int priorWork) {
        ItemStack musket = new ItemStack(Items.MUSKET);
        if (conduit) RocketMusket.addArcaneConduit(musket);
        musket.m_41742_(priorWork);
        return musket;
    }

    /** Puts an Unbreaking III book on the musket in an anvil and returns the menu. */
    private AnvilMenu anvil(ItemStack musket) {
        // After both inputs are placed, m_6640_ computes the output that the tests read from slot
        // 2.
        AnvilMenu menu = new AnvilMenu(-1, player.m_150109_());
        menu.m_38853_(0).m_5852_(musket);
        menu.m_38853_(1).m_5852_(EnchantedBookItem.m_41161_(new EnchantmentInstance(Enchantments.f_44986_, 3)));
        menu.m_6640_();
        return menu;
    }

    /** Stows the stacks in the main inventory, the off hand and the head slot. */
    private void stow(ItemStack... stacks) {
        // Index 5 of f_35974_, the off hand and the head slot put the stacks in three separate
        // areas; stacks needs at least three entries.
        player.m_150109_().f_35974_.set(5, stacks[0]);
        player.m_21008_(InteractionHand.OFF_HAND, stacks[1]);
        player.m_8061_(EquipmentSlot.HEAD, stacks[2]);
    }

    @Test
    void conduitIgnoresPriorWork() {
        ItemStack musket = musket(true, 63);
        AnvilMenu menu = anvil(musket);
        // Cost 3 despite 63 on the input, and the result has 0, while the input musket itself
        // still holds 63.
        assertEquals(3, menu.m_39028_());
        assertEquals(0, menu.m_38853_(2).m_7993_().m_41610_());
        assertEquals(63, musket.m_41610_());
        ItemStack taken = musket(true, 5);
        // Posting the repair event with taken as the output resets its value from 5 to 0.
        MinecraftForge.EVENT_BUS.post(new AnvilRepairEvent(player, musket, ItemStack.f_41583_, taken));
        assertEquals(0, taken.m_41610_());
        ItemStack[] stowed = {musket(true, 7), musket(true, 7), musket(true, 7)};
        stow(stowed);
        // After 19 ticks the first stowed stack still holds 7; the 20th tick clears all three, so
        // the reset comes on tick 20 and not before.
        for (int i = 0; i < 19; i++) level.tick();
        assertEquals(7, stowed[0].m_41610_());
        level.tick();
        for (ItemStack stack : stowed) assertEquals(0, stack.m_41610_());
    }

    @Test
    void priorWorkStaysOnOtherMuskets() {
        // Without the conduit, a value of 63 leaves the anvil output empty.
        assertTrue(anvil(musket(false, 63)).m_38853_(2).m_7993_().m_41619_());
        ItemStack[] stowed = {musket(false, 7), musket(false, 7), musket(false, 7)};
        stow(stowed);
        // Twenty ticks, where the conduit muskets were reset, still leave 7 on each plain one.
        for (int i = 0; i < 20; i++) level.tick();
        for (ItemStack stack : stowed) assertEquals(7, stack.m_41610_());
    }
}
