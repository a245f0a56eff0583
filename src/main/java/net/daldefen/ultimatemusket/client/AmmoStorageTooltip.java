package net.daldefen.ultimatemusket.client;

import java.util.List;

import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

/**
 * Holds the stored ammo stacks and the slot count, drawn by the client tooltip as cells.
 */
public record AmmoStorageTooltip(List<ItemStack> items, int slots) implements TooltipComponent {
}
