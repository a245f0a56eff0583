// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class ItemCombinerMenu extends AbstractContainerMenu {
    protected final SimpleContainer f_39769_ = new SimpleContainer(2);
    protected final SimpleContainer f_39768_ = new SimpleContainer(1);
    protected final Player f_39771_;

    /**
     * Only the three combiner slots are added; the game also adds the player's inventory slots.
     */
    protected ItemCombinerMenu(int id, Inventory inventory, Player player) {
        f_39771_ = player;
        slots.add(new Slot(f_39769_, 0, 27, 47));
        slots.add(new Slot(f_39769_, 1, 76, 47));
        slots.add(new Slot(f_39768_, 0, 134, 47) {
            @Override public boolean m_5857_(ItemStack stack) { return false; }
        });
    }

    public abstract void m_6640_();
}
