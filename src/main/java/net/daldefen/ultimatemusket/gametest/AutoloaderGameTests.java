/*
 * Game tests that drive the autoloader tick by tick on a fake player. After each step they check a
 * musket's loaded flag, its loading stage, its stored cartridge count and the
 * FlintlockAutoloaderActive tag. Helpers build a fresh player and an autoloader musket with an
 * optional stock-mounted pouch, run Autoloader.tickPlayer a given number of times, and derive the
 * full reload length from GunItem's loading duration pair. Most tests change one held stack in
 * place across several phases, so each phase's assertions depend on the state the earlier phases
 * left behind. Separate tests cover the held-pose filter, the smithing recipe and the recipe's
 * network round trip.
 */
package net.daldefen.ultimatemusket.gametest;

import com.mojang.authlib.GameProfile;

import ewewukek.musketmod.GunItem;
import ewewukek.musketmod.Items;

import io.netty.buffer.Unpooled;

import java.util.UUID;

import net.daldefen.ultimatemusket.compat.LegacyMigration;
import net.daldefen.ultimatemusket.event.Autoloader;
import net.daldefen.ultimatemusket.item.RocketMusket;
import net.daldefen.ultimatemusket.recipe.RocketMusketSmithingRecipe;
import net.daldefen.ultimatemusket.registry.ModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameType;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

import org.apache.commons.lang3.tuple.Pair;

@GameTestHolder("ultimatemusket")
@PrefixGameTestTemplate(false)
public final class AutoloaderGameTests {
    /**
     * Exercises only Autoloader.isReloadStateChange, with no player involved. It is expected to
     * report true just for the autoloader's own start and completion transitions on the same
     * musket, and false for every other difference, so real edits and animations still reach the
     * renderer. A third argument of true stands for a slot switch and must give false even for a
     * valid start.
     */
    @GameTest(m_177046_ = "signal_empty")
    public static void automaticReloadUpdatesDoNotRequireReequip(GameTestHelper h) {
        ItemStack loaded = musket(true);
        // Two cartridges are stored so that completion can consume one and leave one, which the
        // ammo count check after completion relies on.
        RocketMusket.tryInsertRockets(loaded, new ItemStack(Items.CARTRIDGE, 2));
        ItemStack starting = loaded.m_41777_();
        // The start state is loading stage 1 plus the active tag, which marks an autoloader-driven
        // reload; the manual case below sets the stage without the tag.
        GunItem.setLoadingStage(starting, 1);
        starting.m_41784_().m_128379_("FlintlockAutoloaderActive", true);
        h.m_246336_(Autoloader.isReloadStateChange(loaded, starting, false),
            "Automatic reload start should retain the held pose");
        // Identical content is compared both as the same instance and as a copy, so the check has
        // to compare contents, not references.
        h.m_246336_(!Autoloader.isReloadStateChange(starting, starting, false)
                && !Autoloader.isReloadStateChange(starting, starting.m_41777_(), false),
            "Unchanged stacks should require no renderer work");

        // The completion shape: exactly one cartridge consumed, loaded set, stage reset to 0 and
        // the active tag removed.
        ItemStack updated = starting.m_41777_();
        RocketMusket.removeFirstStoredCartridge(updated);
        GunItem.setLoaded(updated, true);
        GunItem.setLoadingStage(updated, 0);
        updated.m_41784_().m_128473_("FlintlockAutoloaderActive");
        h.m_246336_(Autoloader.isReloadStateChange(starting, updated, false),
            "Automatic reload completion should retain the held pose");
        h.m_246336_(GunItem.isLoaded(updated)
                && RocketMusket.getStoredRocketCount(updated) == 1,
            "Reload pose filtering changed loaded/ammo state");
        h.m_246336_(!Autoloader.isReloadStateChange(loaded, starting, true), "Slot switching must still animate");

        // Stage 1 without the active tag models a player-driven reload, whose animation must not
        // be filtered out.
        ItemStack manual = loaded.m_41777_();
        GunItem.setLoadingStage(manual, 1);
        h.m_246336_(!Autoloader.isReloadStateChange(loaded, manual, false), "Manual reload animation was suppressed");
        // A shot clears loaded and adds one point of damage, and neither change matches an
        // autoloader transition.
        ItemStack shot = updated.m_41777_();
        GunItem.setLoaded(shot, false);
        shot.m_41721_(shot.m_41773_() + 1);
        h.m_246336_(!Autoloader.isReloadStateChange(updated, shot, false), "Normal firing was suppressed");
        // A shot with no damage change but with the tag set, covering firing when durability is
        // not lost.
        ItemStack infinityShot = updated.m_41777_();
        GunItem.setLoaded(infinityShot, false);
        infinityShot.m_41784_().m_128379_("FlintlockAutoloaderActive", true);
        h.m_246336_(!Autoloader.isReloadStateChange(updated, infinityShot, false),
                "A shot without durability loss was suppressed");
        // Completion that consumes no cartridge, so the count stays at 2, yet it must still count
        // as a completion.
        ItemStack freeReload = starting.m_41777_();
        GunItem.setLoaded(freeReload, true);
        GunItem.setLoadingStage(freeReload, 0);
        freeReload.m_41784_().m_128473_("FlintlockAutoloaderActive");
        h.m_246336_(Autoloader.isReloadStateChange(starting, freeReload, false),
                "Creative/Infinity completion must retain the held pose");

        // Consuming a cartridge while still mid-reload (stage 1, tag still set) is not a
        // completion shape and must stay visible.
        ItemStack unexpectedConsumption = starting.m_41777_();
        RocketMusket.removeFirstStoredCartridge(unexpectedConsumption);
        h.m_246336_(!Autoloader.isReloadStateChange(starting, unexpectedConsumption, false),
                "Mid-reload inventory edits must not be hidden");
        // The count goes from 2 at start to 0 here, meaning two removals, which is rejected
        // because only one consumption is allowed.
        ItemStack burst = updated.m_41777_();
        RocketMusket.removeFirstStoredCartridge(burst);
        h.m_246336_(!Autoloader.isReloadStateChange(starting, burst, false),
                "Only a single consumed cartridge is a valid completion");
        ItemStack renamed = updated.m_41777_();
        renamed.m_41714_(Component.m_237113_("Different musket"));
        h.m_246336_(!Autoloader.isReloadStateChange(starting, renamed, false),
                "A renamed replacement was treated as the held musket");
        ItemStack changed = starting.m_41777_();
        changed.m_41663_(Enchantments.f_44988_, 1);
        h.m_246336_(!Autoloader.isReloadStateChange(starting, changed, false), "An unrelated item change was suppressed");
        h.m_246336_(!Autoloader.isReloadStateChange(starting, new ItemStack(net.minecraft.world.item.Items.f_42383_), false),
                "Switching weapons was suppressed");
        h.m_177412_();
    }

    /**
     * Each call uses a new random profile id, so every call gets a distinct fake player from the
     * factory, including the calls made in the Quick Charge loop. The player then has one ability
     * flag cleared, an emptied inventory, and a position relative to the test structure.
     */
    private static ServerPlayer player(GameTestHelper h) {
        FakePlayer player = FakePlayerFactory.get(h.m_177100_(), new GameProfile(UUID.randomUUID(), "AutoloadTest"));
        player.m_150110_().f_35937_ = false;
        player.m_150109_().m_6211_();
        player.m_146884_(h.m_177449_(new BlockPos(10, 100, 10)).m_252807_());
        return player;
    }

    /**
     * Without the pouch the tests expect the autoloader never to reload, whatever loose ammo the
     * player carries.
     */
    private static ItemStack musket(boolean pouch) {
        ItemStack stack = new ItemStack(Items.MUSKET);
        RocketMusket.addAutoloader(stack);
        if (pouch) RocketMusket.addStockMountedPouch(stack);
        return stack;
    }

    /**
     * Only the autoloader's per-player tick runs here, with no world ticks in between, so only
     * Autoloader's own state changes are exercised.
     */
    private static void ticks(ServerPlayer player, int count) {
        for (int i = 0; i < count; ++i) Autoloader.tickPlayer(player);
    }

    /**
     * The full reload length in ticks is the product of the two values GunItem reports for this
     * stack; for example, a pair (2, 10) gives 20. It is computed per stack, so enchantments on
     * the stack change it.
     */
    private static int duration(ItemStack stack) {
        Pair<Integer, Integer> timing = GunItem.getLoadingDuration(stack);
        return timing.getLeft() * timing.getRight();
    }

    /**
     * Cancelling a reload must reset stage and tag without loading the gun, and must never consume
     * ammo that was not used.
     */
    @GameTest(m_177046_ = "signal_empty")
    public static void losingAmmoAndLogoutCancelWithoutFreeShots(GameTestHelper h) {
        ServerPlayer player = player(h);
        ItemStack stack = musket(true);
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        RocketMusket.tryInsertRockets(stack, new ItemStack(Items.CARTRIDGE));
        // Halfway through, the only cartridge is removed; one more tick must cancel the reload,
        // leaving the gun unloaded with stage 0 and no tag.
        ticks(player, duration(stack) / 2);
        RocketMusket.removeFirstStoredCartridge(stack);
        ticks(player, 1);
        h.m_246336_(!GunItem.isLoaded(stack)
                && GunItem.getLoadingStage(stack) == 0
                && !stack.m_41784_().m_128441_("FlintlockAutoloaderActive"),
            "Losing ammo retained an active/free reload");

        // A logout halfway through must reset the stage and keep both stored cartridges.
        RocketMusket.tryInsertRockets(stack, new ItemStack(Items.CARTRIDGE, 2));
        ticks(player, duration(stack) / 2);
        new Autoloader().loggedOut(new PlayerEvent.PlayerLoggedOutEvent(player));
        h.m_246336_(GunItem.getLoadingStage(stack) == 0
                && RocketMusket.getStoredRocketCount(stack) == 2,
            "Logout consumed ammo or retained reload state");
        // Ticking one less than a full duration after the logout proves that progress restarted
        // from zero instead of resuming from halfway; the final tick then loads one round, taking
        // the count from 2 to 1.
        ticks(player, duration(stack) - 1);
        h.m_246336_(!GunItem.isLoaded(stack), "Interrupted progress carried over after logout");
        ticks(player, 1);
        h.m_246336_(GunItem.isReady(stack) && RocketMusket.getStoredRocketCount(stack) == 1,
            "Restart failed to load exactly one round");
        h.m_177412_();
    }

    @GameTest(m_177046_ = "signal_empty")
    public static void spectatorsAndDeadPlayersCannotFinishReloading(GameTestHelper h) {
        ServerPlayer player = player(h);
        ItemStack stack = musket(true);
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        RocketMusket.tryInsertRockets(stack, new ItemStack(Items.CARTRIDGE, 2));
        ticks(player, duration(stack) / 2);
        // Switching to spectator halfway through, then ticking a whole duration more, must neither
        // finish the reload nor leave a stage behind.
        player.m_143403_(GameType.SPECTATOR);
        ticks(player, duration(stack));
        h.m_246336_(!GunItem.isLoaded(stack) && GunItem.getLoadingStage(stack) == 0,
            "Spectator reload continued");

        player.m_143403_(GameType.SURVIVAL);
        ticks(player, duration(stack) / 2);
        // Health set to zero halfway through a new reload; afterwards both cartridges must still
        // be stored.
        player.m_21153_(0.0F);
        ticks(player, duration(stack));
        h.m_246336_(!GunItem.isLoaded(stack) && GunItem.getLoadingStage(stack) == 0
                && RocketMusket.getStoredRocketCount(stack) == 2,
            "Death finished a reload or consumed ammo");
        h.m_177412_();
    }

    /**
     * Runs once unenchanted and then once for each Quick Charge level from 1 to 3, each run with a
     * fresh player and musket.
     */
    @GameTest(m_177046_ = "signal_empty")
    public static void reloadsFromPouchWithoutUseStateAndHonorsQuickCharge(GameTestHelper h) {
        for (int level = 0; level <= 3; ++level) {
            ServerPlayer player = player(h);
            // Every main inventory slot is filled first, and slot 1 is then overwritten with
            // cartridges, so loose ammo sits next to the pouch but must stay untouched.
            for (int slot = 0; slot < 36; ++slot) player.m_150109_().m_6836_(slot, new ItemStack(net.minecraft.world.item.Items.f_42594_, 64));
            ItemStack stack = musket(true);
            if (level > 0) stack.m_41663_(Enchantments.f_44960_, level);
            player.m_21008_(InteractionHand.MAIN_HAND, stack);
            player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(net.minecraft.world.item.Items.f_42740_));
            player.m_150109_().m_6836_(1, new ItemStack(Items.CARTRIDGE, 7));
            RocketMusket.tryInsertRockets(stack, new ItemStack(Items.CARTRIDGE, 3));
            // Movement speed is recorded before reloading to show afterwards that no item-use
            // slowdown was applied.
            double speed = player.m_21133_(Attributes.f_22279_);
            // The total comes from the enchanted stack, so the exact finishing tick checked next
            // also proves that Quick Charge shortens the reload.
            int total = duration(stack);

            ticks(player, total - 1);
            h.m_246336_(!GunItem.isLoaded(stack) && !player.m_6117_(), "Reload timing/use state wrong");
            ticks(player, 1);
            h.m_246336_(GunItem.isReady(stack), "Automatic reload did not finish");
            // Three stored cartridges minus one loaded gives 2, while the seven loose cartridges
            // in slot 1 and the offhand item stay as they were.
            h.m_246336_(RocketMusket.getStoredRocketCount(stack) == 2
                    && player.m_150109_().m_8020_(1).m_41613_() == 7
                    && player.m_21206_().m_150930_(net.minecraft.world.item.Items.f_42740_),
                "Autoloader consumed outside pouch or changed offhand");
            h.m_246336_(!player.m_6117_() && player.m_21133_(Attributes.f_22279_) == speed,
                "Reload imposed item-use slowdown");

            // The gun is fired through its own use method; a full duration later the autoloader
            // must reload again, taking the count from 2 to 1.
            GunItem gun = (GunItem) stack.m_41720_();
            gun.m_7203_(h.m_177100_(), player, InteractionHand.MAIN_HAND);
            h.m_246336_(!GunItem.isLoaded(stack), "Native shot failed");
            ticks(player, total);
            h.m_246336_(GunItem.isReady(stack)
                    && RocketMusket.getStoredRocketCount(stack) == 1,
                "Did not reload automatically after firing");
        }
        h.m_177412_();
    }

    @GameTest(m_177046_ = "signal_empty")
    public static void neverAutoloadsLooseAmmoOrWithoutPouch(GameTestHelper h) {
        ServerPlayer player = player(h);
        ItemStack stack = musket(false);
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        // Eight loose cartridges sit in the offhand and in slot 1 while the musket has no pouch.
        player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.CARTRIDGE, 8));
        player.m_150109_().m_6836_(1, new ItemStack(Items.CARTRIDGE, 8));
        ticks(player, duration(stack) + 1);
        h.m_246336_(!GunItem.isLoaded(stack), "Auto-reloaded without pouch");

        // The pouch is now present but empty, so the loose cartridges must still be ignored.
        RocketMusket.addStockMountedPouch(stack);
        ticks(player, duration(stack) + 1);
        h.m_246336_(!GunItem.isLoaded(stack), "Auto-reloaded from loose cartridges");
        h.m_246336_(player.m_21206_().m_41613_() == 8
                && player.m_150109_().m_8020_(1).m_41613_() == 8, "Loose ammo changed");

        // The pouch is filled, but the musket is moved to the offhand; only a musket held in the
        // main hand may reload.
        RocketMusket.tryInsertRockets(stack, new ItemStack(Items.CARTRIDGE, 2));
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(net.minecraft.world.item.Items.f_41905_));
        player.m_21008_(InteractionHand.OFF_HAND, stack);
        ticks(player, duration(stack) + 1);
        h.m_246336_(!GunItem.isLoaded(stack) && RocketMusket.getStoredRocketCount(stack) == 2,
            "Unequipped musket reloaded");
        h.m_177412_();
    }

    @GameTest(m_177046_ = "signal_empty")
    public static void switchingAndSavedReloadsDoNotLoseOrDuplicateAmmo(GameTestHelper h) {
        ServerPlayer player = player(h);
        ItemStack stack = musket(true);
        RocketMusket.tryInsertRockets(stack, new ItemStack(Items.CARTRIDGE, 3));
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        ticks(player, duration(stack) / 2);
        // Putting another item in the main hand halfway through cancels the reload, with stage 0
        // and all three cartridges kept.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(net.minecraft.world.item.Items.f_41905_));
        ticks(player, 1);
        h.m_246336_(!GunItem.isLoaded(stack)
                && GunItem.getLoadingStage(stack) == 0
                && RocketMusket.getStoredRocketCount(stack) == 3,
            "Switching spent ammo or retained partial auto reload");

        // The stack is written out and read back through LegacyMigration, then marked mid-reload
        // as if it had been saved during an autoload; one full duration must load exactly once,
        // taking the count from 3 to 2.
        ItemStack restored = LegacyMigration.readStack(stack.m_41739_(new CompoundTag()));
        restored.m_41784_().m_128379_("FlintlockAutoloaderActive", true);
        GunItem.setLoadingStage(restored, 1);
        player.m_21008_(InteractionHand.MAIN_HAND, restored);
        ticks(player, duration(restored));
        h.m_246336_(GunItem.isReady(restored)
                && RocketMusket.getStoredRocketCount(restored) == 2,
            "Saved reload recovery duplicated or lost ammo");

        // Stage 1 without the tag, like a cancelled native first stage, must not block automatic
        // loading; the count goes from 2 to 1.
        GunItem.setLoaded(restored, false);
        GunItem.setLoadingStage(restored, 1);
        ticks(player, duration(restored));
        h.m_246336_(GunItem.isReady(restored)
                && RocketMusket.getStoredRocketCount(restored) == 1,
            "Canceled native first stage blocked automatic loading");
        h.m_177412_();
    }

    @GameTest(m_177046_ = "signal_empty")
    public static void recipePreservesDataRejectsDuplicatesAndSyncs(GameTestHelper h) {
        for (String baseName : new String[] {"musket", "bayonet_musket"}) {
            // The recipe id is built from each base name, and the test fails via orElseThrow if
            // either recipe is missing.
            RocketMusketSmithingRecipe recipe = (RocketMusketSmithingRecipe) h.m_177100_()
                .m_7465_().m_44043_(new ResourceLocation("ultimatemusket", "autoloader_" + baseName + "_smithing"))
                .orElseThrow();
            // The base carries a pouch, a flare launcher, an enchantment, damage 14, the loaded
            // flag and three cartridges, and each of these is checked on the result.
            ItemStack base = new ItemStack(baseName.equals("musket") ? Items.MUSKET : Items.MUSKET_WITH_BAYONET);
            RocketMusket.addStockMountedPouch(base);
            RocketMusket.addFlareLauncher(base);
            base.m_41663_(Enchantments.f_44962_, 1);
            base.m_41721_(14);
            GunItem.setLoaded(base, true);
            RocketMusket.tryInsertRockets(base, new ItemStack(Items.CARTRIDGE, 3));

            // The slots are, in order, the template, the base and the upgrade; slot 1 is later
            // swapped to test duplicates.
            SimpleContainer input = new SimpleContainer(
                new ItemStack(ForgeRegistries.ITEMS.getValue(
                    new ResourceLocation("musketmod", "musket_upgrade_smithing_template"))),
                base,
                new ItemStack(ModItems.AUTOLOADER_UPGRADE.get()));
            h.m_246336_(recipe.m_5818_(input, h.m_177100_()), "Autoloader required a receiver or rejected valid variant");
            ItemStack result = recipe.m_5874_(input, h.m_177100_().m_9598_());
            h.m_246336_(RocketMusket.isAutoloader(result)
                    && result.m_41773_() == 14
                    && GunItem.isLoaded(result)
                    && RocketMusket.getStoredRocketCount(result) == 3
                    && EnchantmentHelper.m_44831_(result).containsKey(Enchantments.f_44962_),
                "Smithing lost data");
            // The result must report one ability upgrade and the same storage slots as the base.
            h.m_246336_(RocketMusket.getAbilityUpgradeCount(result) == 1
                    && RocketMusket.getStorageSlots(result) == RocketMusket.getStorageSlots(base),
                "Autoloader changed ability/storage slots");

            // Feeding the result back in as the base must be rejected, since it already has an
            // autoloader.
            input.m_6836_(1, result);
            h.m_246336_(!recipe.m_5818_(input, h.m_177100_()), "Duplicate autoloader accepted");

            // The base is restored, then the recipe is written to a network buffer and read back;
            // the copy read back must still produce an autoloader.
            input.m_6836_(1, base);
            FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
            try {
                RocketMusketSmithingRecipe.Serializer serializer = new RocketMusketSmithingRecipe.Serializer();
                serializer.m_6178_(buffer, recipe);
                RocketMusketSmithingRecipe synced = serializer.m_8005_(recipe.m_6423_(), buffer);
                h.m_246336_(RocketMusket.isAutoloader(synced.m_5874_(input, h.m_177100_().m_9598_())),
                    "Recipe sync lost autoloader flag");
            } finally {
                // The pooled-free Netty buffer is reference counted, so it is released in finally
                // even when an assertion throws.
                buffer.release();
            }
        }
        h.m_177412_();
    }
}
