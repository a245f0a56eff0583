/*
 * Client renderer for the ammo storage tooltip data. It lays the musket's slots out in rows of 8
 * cells of 18 pixels each, draws stored stacks with their counts in the first cells and faint
 * squares for the unused slots. The height and width it reports to the tooltip layout come from
 * the slot count alone, so the box has the same size whether the musket is full or empty.
 */
package net.daldefen.ultimatemusket.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.item.ItemStack;

public class ClientAmmoStorageTooltip implements ClientTooltipComponent {
   private static final int CELLS_PER_ROW = 8;
   private static final int CELL_SIZE = 18;
   private static final int EMPTY_CELL_COLOR = 0x40FFFFFF;
   /**
    * Data from the tooltip record; only its slot count sets the size, and items past that count
    * are never drawn.
    */
   private final AmmoStorageTooltip tooltip;

   public ClientAmmoStorageTooltip(AmmoStorageTooltip tooltip) {
      this.tooltip = tooltip;
   }

   /**
    * Example: 10 slots give (10 + 7) / 8 = 2 rows, so 36 pixels. With 0 slots the height is 0.
    */
   public int m_142103_() {
      // One 18-pixel row per 8 slots, rounded up.
      return (this.tooltip.slots() + CELLS_PER_ROW - 1) / CELLS_PER_ROW * CELL_SIZE;
   }

   public int m_142069_(Font font) {
      // Never wider than one full row: 10 slots give min(10, 8) * 18 = 144 pixels.
      return Math.min(this.tooltip.slots(), CELLS_PER_ROW) * CELL_SIZE;
   }

   public void m_183452_(Font font, int x, int y, GuiGraphics graphics) {
      // Stored stacks fill the first cells; the slots left over are drawn as faint empty cells.
      for (int i = 0; i < this.tooltip.slots(); i++) {
         // Slot i sits at column i % 8 and row i / 8; slot 9 is drawn at column 1 of the second
         // row. The +1 insets the 16-pixel contents inside the 18-pixel cell.
         int cellX = x + i % CELLS_PER_ROW * CELL_SIZE + 1;
         int cellY = y + i / CELLS_PER_ROW * CELL_SIZE + 1;
         if (i < this.tooltip.items().size()) {
            ItemStack stored = this.tooltip.items().get(i);
            graphics.m_280480_(stored, cellX, cellY);
            graphics.m_280370_(font, stored, cellX, cellY);
         } else {
            graphics.m_280046_(cellX, cellY, cellX + 16, cellY + 16, 0, EMPTY_CELL_COLOR);
         }
      }
   }
}
