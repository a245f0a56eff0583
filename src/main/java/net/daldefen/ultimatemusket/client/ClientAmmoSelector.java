/*
 * Client-side ammo selection for a held ability musket. While the selector key is down, hotbar
 * keys, mouse presses and scrolling change one static selected index, and the render hooks draw
 * the stored ammo row under the crosshair. The fire key then sends that index to the server. A
 * held flamethrower gets two extra pieces of handling: packets repeat at the weapon's cooldown,
 * and the hand renderer's cached stack is overwritten each tick and frame so shots do not replay
 * the equip animation. Every method reads the musket's stored tags afresh, so the selection is
 * checked against whatever the server last synced.
 */
package net.daldefen.ultimatemusket.client;

import java.lang.reflect.Field;

import net.daldefen.ultimatemusket.compat.LegacyMigration;
import net.daldefen.ultimatemusket.item.RocketMusket;
import net.daldefen.ultimatemusket.network.FireRocketC2SPacket;
import net.daldefen.ultimatemusket.network.ModMessages;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;
import org.lwjgl.glfw.GLFW;

/**
 * Holding the selector key with an ability musket opens a row of its stored ammo; hotbar keys,
 * clicks and scrolling pick the slot the fire key uses. The static fields hold state for one
 * local player across ticks.
 */
final class ClientAmmoSelector {
    /**
     * Resolved once when the class loads and reused every frame, so a missing field fails on first
     * use of the class rather than mid-render.
     */
    private static final Field RENDERED_MAIN_HAND = ObfuscationReflectionHelper.findField(ItemInHandRenderer.class, "f_109300_");
    /**
     * Ticks between flamethrower packets while the fire key is held, the flamethrower's cooldown.
     */
    private static final int FLAME_INTERVAL = 4;
    private static final int CELL_SIZE = 18;
    /**
     * ARGB colours with alpha 0x80, so both the plain and the selected cell stay half transparent
     * over the world.
     */
    private static final int CELL_COLOR = 0x80000000;
    private static final int SELECTED_COLOR = 0x80FFFFFF;

    /**
     * -1 means no choice: the server then picks the first slot an upgrade can fire.
     */
    private static int selectedSlot = -1;
    /**
     * Counts down once per call of fireFlamethrowerIfHeld; a packet goes out only when it reaches
     * 0.
     */
    private static int flameDelay;

    static void clientTick() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // A slot past the end of the stored list (used up, or another musket held) falls back to
        // -1, with which the server fires the first slot it can.
        if (player == null || selectedSlot >= storedTags(player).size()) {
            selectedSlot = -1;
        }
    }

    static boolean isSelectorActive() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // Every input and render hook is gated on this. Releasing the key hands input back to the
        // game but keeps selectedSlot.
        return player != null && ClientSetup.isAmmoSelectorDown()
            && !RocketMusket.findAbilityMusket(player).m_41619_();
    }

    static int getSelectedSlot() {
        return selectedSlot;
    }

    static boolean isSelectedFlamethrowerAmmo() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return false;
        }
        ItemStack musket = RocketMusket.findAbilityMusket(player);
        ListTag stored = RocketMusket.getStoredRocketTags(musket);
        int slot = selectedSlot;
        // With no choice the server fires the first slot an upgrade fires; cartridges never are.
        for (int i = 0; slot < 0 && i < stored.size(); i++) {
            ItemStack stack = LegacyMigration.readStack(stored.m_128728_(i));
            if (RocketMusket.canLoadAmmo(musket, stack) && !RocketMusket.isCartridgeAmmo(stack)) {
                slot = i;
            }
        }
        // An index outside the list reads as an empty compound, so as an empty stack.
        return RocketMusket.isFlamethrower(musket)
            && LegacyMigration.readStack(stored.m_128728_(slot)).m_150930_(Items.f_42593_);
    }

    static void fireFlamethrowerIfHeld(KeyMapping fireKey) {
        // Sending sets the delay to 3, so three calls only count down and the fourth sends again:
        // one packet every 4 calls, matching the flamethrower's 4-tick cooldown.
        if (flameDelay > 0) {
            flameDelay--;
        } else if (fireKey.m_90857_() && isSelectedFlamethrowerAmmo()) {
            ModMessages.sendToServer(new FireRocketC2SPacket(selectedSlot));
            flameDelay = FLAME_INTERVAL - 1;
        }
    }

    /**
     * Every flamethrower shot rewrites the held stack. Keeping the hand renderer's cached stack in
     * step with it stops each shot from playing the re-equip animation.
     */
    static void suppressFlamethrowerEquipAnimation(KeyMapping fireKey) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91063_ == null || !fireKey.m_90857_() || !isSelectedFlamethrowerAmmo()) {
            return;
        }
        // The field is overwritten with the stack currently in the main hand, so the renderer sees
        // no change between shots.
        try {
            RENDERED_MAIN_HAND.set(minecraft.f_91063_.f_109055_, minecraft.f_91074_.m_21205_());
        } catch (IllegalAccessException e) {
            // A reflection failure is turned into an unchecked crash rather than being skipped
            // silently every frame.
            throw new IllegalStateException("Cannot update the flamethrower musket renderer", e);
        }
    }

    static void keyPressed(InputEvent.Key event) {
        if (!isSelectorActive() || event.getAction() == GLFW.GLFW_RELEASE) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        KeyMapping[] hotbar = minecraft.f_91066_.f_92056_;
        // Only the nine hotbar bindings exist, so stored slots past the ninth can be reached only
        // by clicking or scrolling.
        for (int i = 0; i < hotbar.length; i++) {
            if (hotbar[i].m_90832_(event.getKey(), event.getScanCode())) {
                // Key events cannot be cancelled, so the queued hotbar click is drained instead,
                // which keeps the musket in hand.
                while (hotbar[i].m_90859_()) {
                }
                // A key for a slot with nothing stored is still drained, so it neither selects nor
                // switches the hotbar.
                if (i < storedTags(minecraft.f_91074_).size()) {
                    selectedSlot = i;
                }
            }
        }
    }

    static void mouseButton(InputEvent.MouseButton.Pre event) {
        // Only presses are taken, so a button held before the selector opened is still released.
        if (isSelectorActive() && event.getAction() == GLFW.GLFW_PRESS) {
            // Any mouse button advances one slot. Cancelling the event keeps the press from also
            // attacking or using an item.
            step(1);
            event.setCanceled(true);
        }
    }

    static void mouseScrolled(InputEvent.MouseScrollingEvent event) {
        if (isSelectorActive()) {
            // As on the hotbar, scrolling up moves left.
            step(event.getScrollDelta() > 0 ? -1 : 1);
            event.setCanceled(true);
        }
    }

    static void render(RenderGuiEvent.Post event) {
        if (!isSelectorActive()) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        ListTag stored = storedTags(minecraft.f_91074_);
        GuiGraphics graphics = event.getGuiGraphics();
        // The row is centred 16 pixels below the crosshair, with the selected stack's name above.
        int centerX = event.getWindow().m_85445_() / 2;
        // Example: 3 stored stacks fill 54 pixels, so the row starts 27 pixels left of centre.
        int left = centerX - stored.size() * CELL_SIZE / 2;
        int top = event.getWindow().m_85446_() / 2 + 16;
        for (int i = 0; i < stored.size(); i++) {
            ItemStack stack = LegacyMigration.readStack(stored.m_128728_(i));
            int x = left + i * CELL_SIZE;
            // Each cell is 18 pixels and its item is drawn 1 pixel in, so a 16-pixel icon sits
            // centred with a 1-pixel border.
            graphics.m_280046_(x, top, x + CELL_SIZE, top + CELL_SIZE, 0, i == selectedSlot ? SELECTED_COLOR : CELL_COLOR);
            graphics.m_280480_(stack, x + 1, top + 1);
            graphics.m_280370_(minecraft.f_91062_, stack, x + 1, top + 1);
            if (i == selectedSlot) {
                graphics.m_280653_(minecraft.f_91062_, stack.m_41786_(), centerX, top - 12, 0xFFFFFF);
            }
        }
    }

    /**
     * The cached stack is also synced every frame: frames between a shot's stack update and the
     * next tick would otherwise leave it stale, and that tick would start the re-equip animation.
     */
    static void renderHand(RenderHandEvent event, KeyMapping fireKey) {
        if (event.getHand() == InteractionHand.MAIN_HAND) {
            suppressFlamethrowerEquipAnimation(fireKey);
        }
    }

    /**
     * All abilities of a musket share the item cooldown the server puts on it and sends to this
     * client: the part of it still to run, 0 once it is over.
     */
    static float getSelectedAbilityCooldownPercent(ItemStack stack, long gameTime) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // The partial tick is fixed at 0, so the fraction is the one at the start of the current
        // tick.
        return player == null ? 0.0f : player.m_36335_().m_41521_(stack.m_41720_(), 0.0f);
    }

    /**
     * Cycles through -1 (no choice) and every stored slot.
     */
    private static void step(int offset) {
        int size = storedTags(Minecraft.m_91087_().f_91074_).size();
        // Shifted by one so that -1 becomes position 0 of a ring of size+1. With 3 slots: stepping
        // +1 from 2 gives floorMod(4,4)-1 = -1, and stepping -1 from -1 gives floorMod(-1,4)-1 =
        // 2. With nothing stored the index always stays -1.
        selectedSlot = Math.floorMod(selectedSlot + 1 + offset, size + 1) - 1;
    }

    private static ListTag storedTags(LocalPlayer player) {
        return RocketMusket.getStoredRocketTags(RocketMusket.findAbilityMusket(player));
    }
}
