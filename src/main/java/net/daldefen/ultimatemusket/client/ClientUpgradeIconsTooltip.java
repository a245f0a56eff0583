/*
 * Lays out a tooltip's item stacks as a grid of 18-pixel cells, eight per row. The two size
 * methods report the grid's pixel height and width so the tooltip box can be sized, and the draw
 * method then places each stack in its cell in list order.
 */
package net.daldefen.ultimatemusket.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.item.ItemStack;

public class ClientUpgradeIconsTooltip implements ClientTooltipComponent {
   private static final int ICONS_PER_ROW = 8;
   private static final int ICON_SIZE = 18;
   private final UpgradeIconsTooltip tooltip;

   public ClientUpgradeIconsTooltip(UpgradeIconsTooltip tooltip) {
      this.tooltip = tooltip;
   }

   public int m_142103_() {
      // Rounds the row count up, so 9 icons give (9 + 7) / 8 = 2 rows, or 36 pixels, while an
      // empty list gives 0.
      int rows = (this.tooltip.icons().size() + ICONS_PER_ROW - 1) / ICONS_PER_ROW;
      return Math.max(0, rows) * ICON_SIZE;
   }

   public int m_142069_(Font font) {
      // The width only grows until the first row is full, so 3 icons take 54 pixels and any count
      // from 8 up takes 144.
      return Math.min(this.tooltip.icons().size(), ICONS_PER_ROW) * ICON_SIZE;
   }

   public void m_183452_(Font font, int x, int y, GuiGraphics graphics) {
      for (int i = 0; i < this.tooltip.icons().size(); i++) {
         // Index i goes to column i % 8 and row i / 8, so icon 10 sits at column 2 of row 1, which
         // is 36 pixels right and 18 pixels down.
         int iconX = x + i % ICONS_PER_ROW * ICON_SIZE;
         int iconY = y + i / ICONS_PER_ROW * ICON_SIZE;
         ItemStack icon = this.tooltip.icons().get(i);
         // The one-pixel inset centres each 16-pixel item inside its 18-pixel cell, and the call
         // that also takes the font then draws over the same spot.
         graphics.m_280480_(icon, iconX + 1, iconY + 1);
         graphics.m_280370_(font, icon, iconX + 1, iconY + 1);
      }
   }
}
