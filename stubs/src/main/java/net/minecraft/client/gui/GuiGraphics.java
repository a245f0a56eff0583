// Plain stand-in for the host: the Minecraft client, written from this project's callers; it draws nothing, it records.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.ItemDecoratorHandler;

public class GuiGraphics {
    /** One call that would have drawn something; kind is fill, item, decorations or text. */
    public record Drawn(String kind, int x, int y, int x2, int y2, int z, int color, ItemStack item, String text) {}

    public final List<Drawn> drawn = new ArrayList<>();

    public void m_280046_(int x1, int y1, int x2, int y2, int z, int color) { drawn.add(new Drawn("fill", x1, y1, x2, y2, z, color, null, null)); }

    public void m_280480_(ItemStack stack, int x, int y) { drawn.add(new Drawn("item", x, y, x + 16, y + 16, 0, 0, stack, null)); }

    /** Forge's part: the item's registered decorators draw after the vanilla bar and count. */
    public void m_280370_(Font font, ItemStack stack, int x, int y) {
        drawn.add(new Drawn("decorations", x, y, x + 16, y + 16, 0, 0, stack, null));
        ItemDecoratorHandler.of(stack).render(this, font, stack, x, y);
    }

    public int m_280430_(Font font, Component text, int x, int y, int color) {
        drawn.add(new Drawn("text", x, y, x + font.m_92852_(text), y + font.f_92710_, 0, color, null, text.getString()));
        return x + font.m_92852_(text);
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) { m_280430_(font, text, centerX - font.m_92852_(text) / 2, y, color); }
}
