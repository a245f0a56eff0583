/*
 * Draws extra overlays on a musket's inventory slot: a storage bar for stored rockets and a
 * shading that fills from the bottom while the selected ability cools down. The two parts are
 * checked independently, so either, both or neither may appear.
 */
package net.daldefen.ultimatemusket.client;

import net.daldefen.ultimatemusket.item.RocketMusket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.IItemDecorator;

public class RocketMusketBarDecorator implements IItemDecorator {
   private static final int BAR_COLOR = 0xFF6666FF;
   private static final int BAR_Z = 300;
   private static final int COOLDOWN_Z = 400;

   @Override
   public boolean render(GuiGraphics graphics, Font font, ItemStack stack, int xOffset, int yOffset) {
      // Stacks without ammo storage get no overlay at all, not even the cooldown shading.
      if (!RocketMusket.hasAmmoStorage(stack)) {
         return false;
      }

      // With no rockets stored, the black bar still appears while the empty-ammo hint is active.
      if (RocketMusket.getStoredRocketCount(stack) > 0 || ClientRocketCooldowns.shouldShowEmptyAmmoHint()) {
         int width = RocketMusket.getStorageBarWidth(stack);
         // The bar sits two pixels higher (offset 11 rather than 13) when the stack's m_150947_
         // check holds.
         int barY = stack.m_150947_() ? yOffset + 11 : yOffset + 13;
         // A 13-by-2 black background is drawn first, then a 1-pixel colored line of the stored
         // width on top of it.
         graphics.m_280046_(xOffset + 2, barY, xOffset + 15, barY + 2, BAR_Z, 0xFF000000);
         if (width > 0) {
            graphics.m_280046_(xOffset + 2, barY, xOffset + 2 + width, barY + 1, BAR_Z, BAR_COLOR);
         }
      }

      Minecraft minecraft = Minecraft.m_91087_();
      // Without a loaded level the cooldown is taken as 0, so no shading is drawn.
      float cooldown = minecraft.f_91073_ == null ? 0.0f : ClientAmmoSelector.getSelectedAbilityCooldownPercent(stack, minecraft.f_91073_.m_46467_());
      if (cooldown > 0.0f) {
         // The shading covers the bottom share of the 16-pixel slot. At 0.25 cooldown, top is
         // yOffset + 12 and height is 4.
         int top = yOffset + (int)(16.0f * (1.0f - cooldown));
         int height = (int)Math.ceil(16.0f * cooldown);
         // Integer.MAX_VALUE as ARGB is white at about half alpha, so the slot stays visible
         // beneath it.
         graphics.m_280046_(xOffset, top, xOffset + 16, top + height, COOLDOWN_Z, Integer.MAX_VALUE);
      }
      return false;
   }
}
