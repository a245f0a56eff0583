/*
 * Carries the item stacks that the client tooltip component arranges as an icon grid.
 */
package net.daldefen.ultimatemusket.client;

import java.util.List;

import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

public record UpgradeIconsTooltip(List<ItemStack> icons) implements TooltipComponent {
}
