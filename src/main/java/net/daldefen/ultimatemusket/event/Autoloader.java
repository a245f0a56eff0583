/*
 * Reloads a held autoloader musket automatically from its stored cartridges on the server. Each
 * player tick, tickPlayer checks eligibility, starts a Reload timer that is kept per player in a
 * weak map, plays staged loading sounds, and then consumes a cartridge and marks the gun loaded.
 * The ACTIVE flag in the stack's tag and the loading stage are shared state between the two parts.
 * isReloadStateChange uses that flag to tell whether two versions of a stack differ only by this
 * reload progress.
 */
package net.daldefen.ultimatemusket.event;

import ewewukek.musketmod.GunItem;
import ewewukek.musketmod.Sounds;

import java.util.Map;
import java.util.WeakHashMap;

import net.daldefen.ultimatemusket.item.RocketMusket;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.apache.commons.lang3.tuple.Pair;

public final class Autoloader {
    private static final String ACTIVE = "FlintlockAutoloaderActive";
    /**
     * Weak keys let a player object that is no longer referenced drop out without explicit
     * removal; loggedOut also removes entries.
     */
    private static final Map<Player, Reload> RELOADS = new WeakHashMap<>();

    /**
     * Returns true only when two otherwise identical autoloader stacks differ just by the reload
     * tags, or, at completion, by exactly one consumed cartridge as well.
     */
    public static boolean isReloadStateChange(ItemStack rendered, ItemStack held, boolean slotChanged) {
        if (slotChanged || rendered == held || ItemStack.m_41728_(rendered, held)) return false;
        if (!RocketMusket.isAutoloader(rendered) || !RocketMusket.isAutoloader(held)
            || rendered.m_41720_() != held.m_41720_() || rendered.m_41613_() != held.m_41613_()) {
            return false;
        }

        CompoundTag before = rendered.m_41783_();
        CompoundTag after = held.m_41783_();
        // Once the rendered stack is already loaded, any further difference is not treated as
        // reload progress.
        if (GunItem.isLoaded(rendered)) {
            return false;
        }
        boolean autoloaderReload = before.m_128471_(ACTIVE) || after.m_128471_(ACTIVE);
        if (!autoloaderReload) return false;

        if (GunItem.isLoaded(held)) {
            // The completion case requires that ACTIVE was set before and has been cleared after,
            // which matches the order in tickPlayer where setLoaded is followed by clear.
            if (!before.m_128471_(ACTIVE) || after.m_128471_(ACTIVE)) return false;
            if (sameReloadProperties(before, after)) return true;

            // compare against the rendered stack with one stored cartridge consumed
            ItemStack expected = rendered.m_41777_();
            if (RocketMusket.removeFirstStoredCartridge(expected).m_41619_()) return false;
            return sameReloadProperties(expected.m_41783_(), after);
        }
        return sameReloadProperties(before, after);
    }

    /**
     * Copies both tags so that stripping the reload keys leaves the real stacks untouched.
     */
    private static boolean sameReloadProperties(CompoundTag before, CompoundTag after) {
        CompoundTag beforeOther = before.m_6426_();
        CompoundTag afterOther = after.m_6426_();
        removeReloadProperties(beforeOther);
        removeReloadProperties(afterOther);
        return beforeOther.equals(afterOther);
    }

    private static void removeReloadProperties(CompoundTag tag) {
        tag.m_128473_("loaded");
        tag.m_128473_("loadingStage");
        tag.m_128473_(ACTIVE);
    }

    private static final class Reload {
        final ItemStack stack;
        final int stageTicks;
        final int duration;
        int elapsed;

        Reload(ItemStack stack) {
            this.stack = stack;
            Pair<Integer, Integer> timing = GunItem.getLoadingDuration(stack);
            this.stageTicks = Math.max(1, timing.getRight());
            // The left value is multiplied by the per-stage ticks; for example, 3 and 10 give a
            // 30-tick reload. Both values are clamped to at least 1, so the modulo arithmetic
            // below never divides by zero.
            this.duration = Math.max(1, timing.getLeft()) * this.stageTicks;
        }
    }

    @SubscribeEvent
    public void playerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase == TickEvent.Phase.END) tickPlayer(event.player);
    }

    public static void tickPlayer(Player player) {
        // Runs on the server only.
        if (player.m_9236_().f_46443_) return;

        ItemStack stack = player.m_21205_();
        Reload reload = RELOADS.get(player);
        // An ACTIVE flag with no tracked Reload is a leftover and is cleared before anything else.
        if (reload == null && RocketMusket.isAutoloader(stack) && stack.m_41784_().m_128471_(ACTIVE)) {
            clear(stack);
        }
        // Water counts as an alternative condition only for aquatic guns when the player's eyes
        // are in water. Using an item in the main hand blocks reloading.
        boolean eligible = player.m_6084_() && !player.m_5833_()
            && RocketMusket.isAutoloader(stack)
            && RocketMusket.hasStoredCartridge(stack)
            && !GunItem.isLoaded(stack)
            && (GunItem.canUse(player)
                || (RocketMusket.isAquatic(stack) && player.m_204029_(FluidTags.f_13131_)))
            && (!player.m_6117_() || player.m_7655_() != InteractionHand.MAIN_HAND);
        // The comparison is by reference, so swapping to a different stack cancels the timer and
        // resets the old stack's stage.
        if (reload != null && (!eligible || reload.stack != stack)) {
            clear(reload.stack);
            RELOADS.remove(player);
            reload = null;
        }
        if (!eligible) return;

        if (reload == null) {
            // A stage above 1 means loading is already under way outside this timer, so it is not
            // taken over.
            if (GunItem.getLoadingStage(stack) > 1) return;
            reload = new Reload(stack);
            RELOADS.put(player, reload);
            GunItem.setLoadingStage(stack, 1);
            stack.m_41784_().m_128379_(ACTIVE, true);
        }

        int elapsed = ++reload.elapsed;
        // With stageTicks 10 and duration 30, the mid-stage click plays at ticks 5, 15 and 25.
        if (elapsed % reload.stageTicks == reload.stageTicks / 2 && elapsed < reload.duration) {
            sound(player, Sounds.MUSKET_LOAD_0);
        }
        // Continuing the example, LOAD_1 plays at tick 10 and LOAD_2 at tick 20, which is the last
        // stage boundary before completion.
        if (elapsed < reload.duration && elapsed % reload.stageTicks == 0) {
            sound(player, elapsed == reload.duration - reload.stageTicks
                ? Sounds.MUSKET_LOAD_2 : Sounds.MUSKET_LOAD_1);
        }
        if (elapsed >= reload.duration) {
            // Creative players and Infinity guns load without consuming anything. If removing a
            // cartridge yields an empty stack, the reload ends without loading the gun.
            if (!player.m_150110_().f_35937_ && !GunItem.hasInfinity(stack)
                && RocketMusket.removeFirstStoredCartridge(stack).m_41619_()) {
                clear(stack);
                RELOADS.remove(player);
                return;
            }
            GunItem.setLoaded(stack, true);
            clear(stack);
            RELOADS.remove(player);
            sound(player, Sounds.MUSKET_READY);
        }
    }

    /**
     * Resets both the stage and the flag, which keeps isReloadStateChange and the stale-flag check
     * in tickPlayer consistent.
     */
    private static void clear(ItemStack stack) {
        GunItem.setLoadingStage(stack, 0);
        stack.m_41784_().m_128473_(ACTIVE);
    }

    @SubscribeEvent
    public void loggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        Reload reload = RELOADS.remove(event.getEntity());
        if (reload != null) clear(reload.stack);
    }

    private static void sound(Player player, SoundEvent sound) {
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
            sound, SoundSource.PLAYERS, 0.8f, 1.0f);
    }
}
