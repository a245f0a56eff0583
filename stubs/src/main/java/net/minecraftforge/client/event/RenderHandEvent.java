// Plain stand-in for the host: Forge's client side, written from this project's callers.
package net.minecraftforge.client.event;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

public class RenderHandEvent extends Event {
    private final InteractionHand hand;
    private final ItemStack stack;

    /**
     * Only the hand and stack are held; Forge's event also carries the pose stack, buffers, light
     * and swing progress.
     */
    public RenderHandEvent(InteractionHand hand, ItemStack stack) {
        this.hand = hand;
        this.stack = stack;
    }

    public InteractionHand getHand() { return hand; }
    public ItemStack getItemStack() { return stack; }
}
