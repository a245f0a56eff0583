// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final Container container;
    private final int index;

    public Slot(Container container, int index, int x, int y) {
        this.container = container;
        this.index = index;
    }

    public ItemStack m_7993_() { return container.m_8020_(index); }
    public void m_5852_(ItemStack stack) { container.m_6836_(index, stack); }
    /**
     * Empty; the game's slot tells its container it changed.
     */
    public void m_6654_() { }
    public boolean m_5857_(ItemStack stack) { return true; }
}
