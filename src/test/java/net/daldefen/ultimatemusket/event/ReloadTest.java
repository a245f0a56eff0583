/*
 * Covers reloading with two upgrades: aquatic lets the musket shoot and load while in water, and
 * the stock-mounted pouch pays for a reload from the gun's stored count. The helpers follow the
 * game's order. click posts the right-click event, and use falls through to the item's own use
 * only when no listener canceled it. finish and stop post the tick or stop event and then call the
 * item's method with the same remaining count, so listener and item see matching values.
 */
package net.daldefen.ultimatemusket.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.loading.StandInLoader;

class ReloadTest {
    private ServerLevel level;
    private ServerPlayer player;

    @BeforeEach
    void join() {
        TestGame.boot();
        level = StandInLoader.newLevel();
        player = StandInLoader.join(level, "Steve");
    }

    private ItemStack hold(ItemStack stack) {
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    private PlayerInteractEvent.RightClickItem click() {
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    private void submerge() {
        // Sets the block at the player's m_146892_ position to Blocks.f_49990_; the tests treat
        // this as being under water.
        level.m_46597_(BlockPos.m_274446_(player.m_146892_()), Blocks.f_49990_.m_49966_());
    }

    private ItemStack aquatic(boolean loaded) {
        ItemStack gun = new ItemStack(Items.MUSKET);
        RocketMusket.addAquatic(gun);
        GunItem.setLoaded(gun, loaded);
        return hold(gun);
    }

    @Test
    void aquaticMusketFiresAndLoadsUnderWater() {
        // Under water, a loaded gun answers CONSUME, one bullet appears in the player's box, the
        // gun becomes unloaded and its damage goes to 1. Given one cartridge, the next click
        // starts loading. After 31 ticks the gun is loaded and checkAmmo is false because that
        // cartridge was spent.
        ItemStack gun = aquatic(true);
        submerge();
        assertEquals(InteractionResult.CONSUME, click().getCancellationResult());
        assertEquals(1, level.m_45976_(BulletEntity.class, player.m_20191_()).size());
        assertFalse(GunItem.isLoaded(gun));
        assertEquals(1, gun.m_41773_());
        player.m_150109_().m_36054_(new ItemStack(Items.CARTRIDGE));
        assertEquals(InteractionResult.CONSUME, click().getCancellationResult());
        for (int i = 0; i < 31; i++) level.tick();
        assertTrue(GunItem.isLoaded(gun));
        assertFalse(GunItem.checkAmmo(player, gun));
    }

    @Test
    void aquaticMusketNeedsWaterAndAmmo() {
        // Out of water the loaded aquatic gun is left to normal handling and the event is not
        // canceled. Under water, an unloaded gun with no cartridges is canceled with FAIL and no
        // use starts.
        aquatic(true);
        assertFalse(click().isCanceled());
        aquatic(false);
        submerge();
        PlayerInteractEvent.RightClickItem event = click();
        assertTrue(event.isCanceled());
        assertEquals(InteractionResult.FAIL, event.getCancellationResult());
        assertFalse(player.m_6117_());
    }

    /** A pouch musket holding 3 cartridges, a shield in the off hand, and a free or full inventory. */
    private ItemStack pouch(boolean fullInventory) {
        // join runs again so each pass of a loop gets a new level and player. Filling all 36 main
        // inventory slots with 64 items each leaves no free space.
        join();
        for (int slot = 0; fullInventory && slot < 36; slot++) {
            player.m_150109_().m_6836_(slot, new ItemStack(net.minecraft.world.item.Items.f_42594_, 64));
        }
        ItemStack gun = new ItemStack(Items.MUSKET);
        RocketMusket.addStockMountedPouch(gun);
        RocketMusket.tryInsertRockets(gun, new ItemStack(Items.CARTRIDGE, 3));
        player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(net.minecraft.world.item.Items.f_42740_));
        return hold(gun);
    }

    /** The click as the game handles it: the gun's own use runs when no listener took the click. */
    private void use(ItemStack gun) {
        // Fails if neither the listener nor the gun's own use started a use, so a step that
        // silently did nothing is caught here.
        if (!click().isCanceled()) gun.m_41720_().m_7203_(level, player, InteractionHand.MAIN_HAND);
        assertTrue(player.m_6117_());
    }

    private int remaining(ItemStack gun, int elapsed) {
        // The remaining count the game would pass after the given number of elapsed use ticks.
        return gun.m_41779_() - elapsed;
    }

    private void finish(ItemStack gun) {
        // Finishes the use as if 30 ticks have passed, which is the same point at which the pouch
        // tests find the gun loaded after 31 level ticks.
        int remaining = remaining(gun, 30);
        MinecraftForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Tick(player, gun, remaining));
        gun.m_41731_(level, player, remaining);
        assertTrue(GunItem.isLoaded(gun));
    }

    private void stop(ItemStack gun, int elapsed) {
        MinecraftForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Stop(player, gun, remaining(gun, elapsed)));
        gun.m_41674_(level, player, remaining(gun, elapsed));
        // m_5810_ runs after both the event and the item's own call, so both see the use as still
        // in progress.
        player.m_5810_();
    }

    @Test
    void pouchReloadTakesExactlyOneCartridge() {
        // With both free and full inventories: one use sets loading stage 1, and 31 ticks later
        // the gun is loaded, the stored count has gone from 3 to 2 and checkAmmo is false. So
        // exactly one cartridge is taken whether or not the inventory has room.
        for (boolean fullInventory : new boolean[] {false, true}) {
            ItemStack gun = pouch(fullInventory);
            use(gun);
            assertEquals(1, GunItem.getLoadingStage(gun));
            for (int i = 0; i < 31; i++) level.tick();
            assertTrue(GunItem.isLoaded(gun));
            assertEquals(2, RocketMusket.getStoredRocketCount(gun));
            assertFalse(GunItem.checkAmmo(player, gun));
        }
    }

    @Test
    void interruptedPouchReloadPaysOnce() {
        // Stopping after 1 tick costs nothing, so 3 remain. Stopping after 10 ticks costs one, so
        // 2 remain, and the gun stays at stage 2. Resuming and finishing at 30 loads the gun with
        // no further cost, so an interrupted reload is paid for once.
        ItemStack gun = pouch(true);
        use(gun);
        stop(gun, 1);
        assertEquals(3, RocketMusket.getStoredRocketCount(gun));
        use(gun);
        stop(gun, 10);
        assertEquals(2, RocketMusket.getStoredRocketCount(gun));
        assertEquals(2, GunItem.getLoadingStage(gun));
        use(gun);
        finish(gun);
        assertEquals(2, RocketMusket.getStoredRocketCount(gun));
    }
}
