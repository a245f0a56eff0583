/*
 * Keeps the main-hand stack that the hand renderer draws in step with the held autoloader stack,
 * by reading and writing a renderer field through reflection once per client tick. Static fields
 * record the last player and slot seen, so either one changing counts as a switch.
 * Autoloader.isReloadStateChange then decides whether the held stack replaces the rendered one.
 */
package net.daldefen.ultimatemusket.client;

import java.lang.reflect.Field;

import net.daldefen.ultimatemusket.event.Autoloader;
import net.daldefen.ultimatemusket.item.RocketMusket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

final class ClientAutoloaderAnimation {
    /**
     * Resolved once when the class loads and reused on every tick.
     */
    private static final Field RENDERED_MAIN_HAND = ObfuscationReflectionHelper.findField(ItemInHandRenderer.class, "f_109300_");

    private static int previousSlot = -1;
    private static LocalPlayer previousPlayer;

    static void clientTick(TickEvent.ClientTickEvent event) {
        // Works only in the START phase, so the swap happens before anything later in the tick.
        if (event.phase != TickEvent.Phase.START) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        // Clearing both trackers here makes the first tick with a player count as a switch.
        if (player == null || minecraft.f_91063_ == null) {
            previousSlot = -1;
            previousPlayer = null;
            return;
        }

        int slot = player.m_150109_().f_35977_;
        // Going from slot 2 to slot 5, or getting a new player object in the same slot, gives
        // true.
        boolean switched = previousPlayer != player || previousSlot != slot;
        previousPlayer = player;
        previousSlot = slot;

        ItemStack held = player.m_21205_();
        if (!RocketMusket.isAutoloader(held) || player.m_108637_()
            || player.m_6117_() && player.m_7655_() == InteractionHand.MAIN_HAND) {
            return;
        }

        ItemInHandRenderer renderer = minecraft.f_91063_.f_109055_;
        try {
            ItemStack rendered = (ItemStack)RENDERED_MAIN_HAND.get(renderer);
            if (Autoloader.isReloadStateChange(rendered, held, switched)) {
                RENDERED_MAIN_HAND.set(renderer, held);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot update the autoloading musket renderer", e);
        }
    }
}
