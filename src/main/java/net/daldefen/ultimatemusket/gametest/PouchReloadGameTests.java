/*
 * Game tests for reloading a musket that carries a stock-mounted pouch holding three cartridges,
 * driven by posting Forge events and calling the gun's item methods directly. The player helper
 * builds a fresh fake player with that musket in the main hand and a chosen offhand stack, start
 * begins the reload and finish fast-forwards it to the end. The tests check that the offhand item
 * survives, that one reload removes exactly one pouch cartridge, and that interrupted and resumed
 * reloads neither lose nor double-consume ammo.
 */
package net.daldefen.ultimatemusket.gametest;

import com.mojang.authlib.GameProfile;

import ewewukek.musketmod.GunItem;

import java.util.UUID;

import net.daldefen.ultimatemusket.item.RocketMusket;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import org.apache.commons.lang3.tuple.Pair;

@GameTestHolder("ultimatemusket")
@PrefixGameTestTemplate(false)
public final class PouchReloadGameTests {

    private static ServerPlayer player(final GameTestHelper helper, final ItemStack offhand,
            final boolean fillInventory) {
        // A random UUID gives each call its own fake player, since FakePlayerFactory reuses
        // players per profile and state would otherwise leak between test iterations.
        final FakePlayer player = FakePlayerFactory.get(helper.m_177100_(), new GameProfile(UUID.randomUUID(),
                "PouchReload"));
        player.m_150109_().m_6211_();
        player.m_150110_().f_35937_ = false;
        if (fillInventory) {
            // Filling all 36 main slots with full stacks leaves no free slot, which tests the path
            // where the offhand item cannot be moved into the inventory.
            for (int slot = 0; slot < 36; slot++) {
                player.m_150109_().m_6836_(slot, new ItemStack(Items.f_42594_, 64));
            }
        }

        final ItemStack musket = new ItemStack(ewewukek.musketmod.Items.MUSKET);
        RocketMusket.addStockMountedPouch(musket);
        // The pouch starts with three cartridges, so one completed reload should leave exactly
        // two.
        RocketMusket.tryInsertRockets(musket, new ItemStack(ewewukek.musketmod.Items.CARTRIDGE, 3));
        player.m_21008_(InteractionHand.MAIN_HAND, musket);
        player.m_21008_(InteractionHand.OFF_HAND, offhand);
        return player;
    }

    private static void start(final GameTestHelper helper, final ServerPlayer player) {
        // The event is posted first so pouch handlers can react; the gun's own use method only
        // runs if no handler cancelled the click.
        final var event = new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND);
        MinecraftForge.EVENT_BUS.post(event);
        if (!event.isCanceled())
            ((GunItem) player.m_21205_().m_41720_()).m_7203_(helper.m_177100_(), player,
                    InteractionHand.MAIN_HAND);
        // Loading stage 1 plus active use means the reload began but no stage has completed yet.
        helper.m_246336_(player.m_6117_() && GunItem.getLoadingStage(player.m_21205_()) == 1,
                "Reload failed to start");
    }

    private static void finish(final GameTestHelper helper, final ServerPlayer player) {
        final ItemStack musket = player.m_21205_();
        final GunItem gun = (GunItem) musket.m_41720_();
        final Pair<Integer, Integer> timing = GunItem.getLoadingDuration(musket);
        // Remaining use ticks are set as if every stage had elapsed; for example, a pair of 3 and
        // 10 gives remaining equal to the use duration minus 30.
        final int remaining = gun.m_8105_(musket) - timing.getLeft() * timing.getRight();
        MinecraftForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Tick(player, musket, remaining));
        gun.m_5929_(helper.m_177100_(), player, musket, remaining);
        helper.m_246336_(GunItem.isLoaded(musket), "Native reload did not finish");
        player.m_21253_();
    }

    @GameTest(m_177046_ = "signal_empty")
    public static void occupiedOffhandReloadsWithFreeOrFullInventory(final GameTestHelper helper) {
        for (final Item item : new Item[] { Items.f_42740_, Items.f_42000_, Items.f_42580_ }) {
            for (final boolean fullInventory : new boolean[] { false, true }) {
                final ItemStack held = new ItemStack(item);
                // The custom tag makes the later comparison catch any rebuilt or stripped copy of
                // the offhand item.
                held.m_41784_().m_128359_("Keep", "unchanged");
                // A copy is handed to the player so the original stays unchanged as the reference.
                final ServerPlayer player = player(helper, held.m_41777_(), fullInventory);
                start(helper, player);
                finish(helper, player);
                helper.m_246336_(ItemStack.m_41728_(held, player.m_21206_()),
                        "Reload replaced or damaged offhand item");
                helper.m_246336_(RocketMusket.getStoredRocketCount(player.m_21205_()) == 2,
                        "Reload consumed wrong number of cartridges");
            }
        }

        // With an empty offhand the reload is expected to put a cartridge there for display and
        // then consume it.
        final ServerPlayer emptyHand = player(helper, ItemStack.f_41583_, true);
        start(helper, emptyHand);
        helper.m_246336_(GunItem.isAmmo(emptyHand.m_21206_()), "Empty offhand no longer presents cartridge");
        finish(helper, emptyHand);
        helper.m_246336_(emptyHand.m_21206_().m_41619_(), "Reload did not consume displayed cartridge");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "signal_empty")
    public static void interruptedPouchReloadDoesNotLoseOrDoubleConsumeAmmo(final GameTestHelper helper) {
        final ServerPlayer player = player(helper, new ItemStack(Items.f_42740_), true);
        ItemStack musket = player.m_21205_();
        GunItem gun = (GunItem) musket.m_41720_();

        start(helper, player);
        // Stopping after one tick interrupts the reload before any stage completes, so nothing
        // should be taken.
        int remaining = gun.m_8105_(musket) - 1;
        MinecraftForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Stop(player, musket, remaining));
        gun.m_5551_(musket, helper.m_177100_(), player, remaining);
        player.m_5810_();
        helper.m_246336_(RocketMusket.getStoredRocketCount(musket) == 3 && !GunItem.isLoaded(musket),
                "Early interruption consumed ammo");

        start(helper, player);
        // Subtracting one stage length stops exactly when the first stage finishes, which should
        // take one cartridge and advance to stage 2.
        remaining = gun.m_8105_(musket) - GunItem.getLoadingDuration(musket).getRight();
        MinecraftForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Stop(player, musket, remaining));
        gun.m_5551_(musket, helper.m_177100_(), player, remaining);
        player.m_5810_();
        helper.m_246336_(RocketMusket.getStoredRocketCount(musket) == 2 && GunItem.getLoadingStage(musket) == 2,
                "First completed stage did not consume exactly one cartridge");

        // Resuming calls the gun directly rather than start, because the loading stage is now 2
        // and start asserts stage 1.
        gun.m_7203_(helper.m_177100_(), player, InteractionHand.MAIN_HAND);
        finish(helper, player);
        helper.m_246336_(RocketMusket.getStoredRocketCount(musket) == 2, "Resuming reload consumed a second cartridge");
        helper.m_177412_();
    }
}
