/*
 * Gives a screen for editing the allowed throwable item ids, one per line, in a multi-line text
 * box. Every edit, the reset button and closing the screen all run the same save routine. That
 * routine parses the text, writes the cleaned list to the config value and clears its cache, then
 * closing returns to the screen that opened this one.
 */
package net.daldefen.ultimatemusket.client;

import java.util.ArrayList;
import java.util.List;

import net.daldefen.ultimatemusket.UltimateMusketConfig;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class UltimateMusketConfigScreen extends Screen {
   /**
    * These are the ids the reset button writes back, one per line, in this order.
    */
   private static final List<String> DEFAULT_ALLOWED_ITEMS = List.of(
      "minecraft:firework_rocket",
      "minecraft:snowball",
      "minecraft:egg",
      "minecraft:ender_pearl",
      "minecraft:splash_potion",
      "minecraft:lingering_potion",
      "minecraft:experience_bottle"
   );

   private final Screen parent;
   /**
    * This stays null until the widgets are built, which is why saving checks for null first.
    */
   private MultiLineEditBox allowedItems;

   public UltimateMusketConfigScreen(Screen parent) {
      super(Component.m_237115_("config.ultimatemusket.title"));
      this.parent = parent;
   }

   @Override
   protected void m_7856_() {
      // Content is at most 420 pixels wide with at least 20 pixels of margin on each side; a
      // 300-pixel screen gives a width of 260 at left 20.
      int contentWidth = Math.min(420, this.f_96543_ - 40);
      int left = (this.f_96543_ - contentWidth) / 2;
      int editorTop = 58;
      // The editor keeps a height of at least 80 pixels even on very short screens.
      int editorHeight = Math.max(80, this.f_96544_ - 130);

      this.allowedItems = new MultiLineEditBox(
         this.f_96547_,
         left,
         editorTop,
         contentWidth,
         editorHeight,
         Component.m_237115_("config.ultimatemusket.allowed_items"),
         Component.m_237119_()
      );
      this.allowedItems.m_239313_(8192);
      this.allowedItems.m_240159_(String.join("\n", UltimateMusketConfig.ALLOWED_THROWABLE_ITEMS.get()));
      // The listener is attached after the initial text is set, so only later edits save, and each
      // edit saves at once.
      this.allowedItems.m_239273_(value -> this.saveAllowedItems());
      this.m_142416_(this.allowedItems);

      int buttonY = this.f_96544_ - 32;
      this.m_142416_(Button.m_253074_(
         Component.m_237115_("config.ultimatemusket.reset_defaults"),
         button -> {
            this.allowedItems.m_240159_(String.join("\n", DEFAULT_ALLOWED_ITEMS));
            this.saveAllowedItems();
         }
      ).m_252987_(left, buttonY, 120, 20).m_253136_());
      this.m_142416_(Button.m_253074_(
         Component.m_237115_("gui.done"),
         button -> this.m_7379_()
      ).m_252987_(left + contentWidth - 80, buttonY, 80, 20).m_253136_());
   }

   @Override
   public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
      this.m_280273_(graphics);
      // The help line below uses the same left edge formula as the editor, so the two stay
      // aligned.
      graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 15, 0xFFFFFF);
      graphics.m_280430_(
         this.f_96547_,
         Component.m_237115_("config.ultimatemusket.allowed_items.help"),
         (this.f_96543_ - Math.min(420, this.f_96543_ - 40)) / 2,
         38,
         0xA0A0A0
      );
      super.m_88315_(graphics, mouseX, mouseY, partialTick);
   }

   @Override
   public void m_7379_() {
      // Saving here as well means closing by any route keeps the last text.
      this.saveAllowedItems();
      this.f_96541_.m_91152_(this.parent);
   }

   private void saveAllowedItems() {
      if (this.allowedItems == null) {
         return;
      }

      List<String> ids = new ArrayList<>();
      // The text is split on any line-break style, and each line is trimmed. Blank lines, ids that
      // fail to parse and repeats are dropped, and first-seen order is kept. For example, "
      // minecraft:egg", "", "minecraft:egg" and "Bad Id" become just [minecraft:egg].
      for (String line : this.allowedItems.m_239249_().split("\\R")) {
         String id = line.trim();
         if (id.isEmpty() || ResourceLocation.m_135820_(id) == null || ids.contains(id)) {
            continue;
         }
         ids.add(id);
      }

      UltimateMusketConfig.ALLOWED_THROWABLE_ITEMS.set(ids);
      UltimateMusketConfig.ALLOWED_THROWABLE_ITEMS.save();
      // Clearing the cache makes later reads of the value see the list that was just saved.
      UltimateMusketConfig.ALLOWED_THROWABLE_ITEMS.clearCache();
   }
}
