/*
 * Tests the handler that moves ammo between a launcher musket and the cursor on a click. The tests
 * post ItemStackedOnOtherEvent straight to the event bus instead of clicking through a menu. The
 * cursor is the field cursor, read and written by the SlotAccess the helper builds, so after each
 * post the test sees what the handler left on it. A true result means a listener cancelled the
 * event, which here means the handler claimed the click.
 */
package net.daldefen.ultimatemusket.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.daldefen.ultimatemusket.TestGame;
import net.daldefen.ultimatemusket.item.RocketMusket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ItemStackedOnOtherEvent;
import net.minecraftforge.fml.loading.StandInLoader;

class AmmoStorageTest {
    private ServerPlayer player;
    /**
     * The carried stack; the SlotAccess rewrites it during a post, and the tests read it
     * afterwards.
     */
    private ItemStack cursor;

    @BeforeEach
    void join() {
        TestGame.boot();
        player = StandInLoader.join(StandInLoader.newLevel(), "Steve");
    }

    private static ItemStack launcher() {
        // Every call builds a new upgraded musket, so stored counts never carry between clicks.
        return RocketMusket.upgrade(new ItemStack(ewewukek.musketmod.Items.MUSKET));
    }

    /** A secondary click with the cursor stack on inventory slot 0; true if the handler took it. */
    private boolean click(ItemStack carried, ItemStack inSlot, ClickAction action) {
        // The stack goes into inventory item 0 first; the target passed on is the player's
        // f_36096_ slot 0.
        player.m_150109_().m_6836_(0, inSlot);
        return click(carried, player.f_36096_.m_38853_(0), action);
    }

    private boolean click(ItemStack carried, Slot slot, ClickAction action) {
        // Set before the event is built so the SlotAccess starts from the carried stack.
        cursor = carried;
        SlotAccess access = new SlotAccess() {
            @Override public ItemStack m_142196_() { return cursor; }
            // The setter always accepts, so whatever the handler puts on the cursor is kept.
            @Override public boolean m_142104_(ItemStack stack) { cursor = stack; return true; }
        };
        // The event gets the carried stack, the slot's current item and the slot itself; post
        // returns true only when a listener cancels it.
        return MinecraftForge.EVENT_BUS.post(new ItemStackedOnOtherEvent(carried, slot.m_7993_(), slot, action, player, access));
    }

    private ItemStack slot() {
        return player.m_150109_().m_8020_(0);
    }

    @Test
    void ammoGoesInAndComesOut() {
        // Sixteen go in and the cursor is left empty.
        assertTrue(click(new ItemStack(Items.f_42688_, 16), launcher(), ClickAction.SECONDARY));
        assertTrue(cursor.m_41619_());
        assertEquals(16, RocketMusket.getStoredRocketCount(slot()));
        // An empty cursor on the loaded launcher pulls the whole store back out as one stack of
        // 16.
        assertTrue(click(ItemStack.f_41583_, slot(), ClickAction.SECONDARY));
        assertTrue(ItemStack.m_41728_(new ItemStack(Items.f_42688_, 16), cursor));
        assertEquals(0, RocketMusket.getStoredRocketCount(slot()));
        ItemStack loaded = launcher();
        RocketMusket.tryInsertRockets(loaded, new ItemStack(Items.SNOWBALL, 5));
        // Reversed roles: the loaded launcher is on the cursor and the slot is empty, so its 5
        // stored items move into the slot.
        assertTrue(click(loaded, ItemStack.f_41583_, ClickAction.SECONDARY));
        assertTrue(ItemStack.m_41728_(new ItemStack(Items.SNOWBALL, 5), slot()));
        assertEquals(0, RocketMusket.getStoredRocketCount(cursor));
    }

    @Test
    void refusedOrUnfittingAmmoLeavesBothStacks() {
        // f_42451_ is refused outright (false). The other two count as handled (true) but can't
        // fit into a launcher already holding 64, so both stacks stay as they were.
        for (Item ammo : new Item[]{Items.f_42451_, Items.f_42688_, Items.SNOWBALL}) {
            ItemStack full = launcher();
            RocketMusket.tryInsertRockets(full, new ItemStack(Items.f_42688_, 64));
            // Copy of the full launcher from before the click, compared with the slot afterwards.
            ItemStack before = full.m_41777_();
            assertEquals(ammo != Items.f_42451_, click(new ItemStack(ammo, 3), full, ClickAction.SECONDARY));
            assertTrue(ItemStack.m_41728_(before, slot()) && ItemStack.m_41728_(new ItemStack(ammo, 3), cursor));
        }
        // A primary click is not handled.
        assertFalse(click(new ItemStack(Items.f_42688_, 3), launcher(), ClickAction.PRIMARY));
        // 70 offered to an empty launcher: 64 are stored and the other 6 stay on the cursor.
        assertTrue(click(new ItemStack(Items.f_42688_, 70), launcher(), ClickAction.SECONDARY));
        assertEquals(64, RocketMusket.getStoredRocketCount(slot()));
        assertEquals(6, cursor.m_41613_());
        // A slot that takes no items, such as the anvil's output, gets none of the stored ammo
        ItemStack loaded = launcher();
        RocketMusket.tryInsertRockets(loaded, new ItemStack(Items.SNOWBALL, 5));
        // Slot 2 of an AnvilMenu built on the player's inventory.
        Slot output = new AnvilMenu(0, player.m_150109_()).m_38853_(2);
        // The click is handled, yet the slot stays empty and all 5 items remain stored in the
        // cursor's launcher.
        assertTrue(click(loaded, output, ClickAction.SECONDARY));
        assertTrue(output.m_7993_().m_41619_());
        assertEquals(5, RocketMusket.getStoredRocketCount(cursor));
    }
}
