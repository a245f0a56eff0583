// Plain stand-in for the host: Forge, written from this project's callers.
package net.minecraftforge.event;

import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

public class ItemStackedOnOtherEvent extends Event {
    private final Slot slot;
    private final ClickAction action;
    private final Player player;
    private final SlotAccess carriedSlotAccess;

    /**
     * The carried and stacked-on stacks are dropped; Forge keeps them for getCarriedItem and
     * getStackedOnItem.
     */
    public ItemStackedOnOtherEvent(ItemStack carried, ItemStack stackedOn, Slot slot, ClickAction action, Player player, SlotAccess carriedSlotAccess) {
        this.slot = slot;
        this.action = action;
        this.player = player;
        this.carriedSlotAccess = carriedSlotAccess;
    }

    public Slot getSlot() { return slot; }
    public ClickAction getClickAction() { return action; }
    public Player getPlayer() { return player; }
    public SlotAccess getCarriedSlotAccess() { return carriedSlotAccess; }
}
