// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory) {
        // Slot indices equal inventory indices, unlike the game.
        for (int i = 0; i < inventory.m_6643_(); i++) slots.add(new Slot(inventory, i, 0, 0));
    }
}
