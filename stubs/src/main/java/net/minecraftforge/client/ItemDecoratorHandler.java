// Plain stand-in for the host: Forge's client side, written from this project's callers.
package net.minecraftforge.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ItemDecoratorHandler {
    private static final Map<Item, List<IItemDecorator>> DECORATORS = new HashMap<>();
    private final List<IItemDecorator> itemDecorators;

    private ItemDecoratorHandler(List<IItemDecorator> decorators) { itemDecorators = decorators; }

    public static void add(Item item, IItemDecorator decorator) { DECORATORS.computeIfAbsent(item, i -> new ArrayList<>()).add(decorator); }

    public static ItemDecoratorHandler of(ItemStack stack) { return new ItemDecoratorHandler(DECORATORS.getOrDefault(stack.m_41720_(), List.of())); }

    public void render(GuiGraphics graphics, Font font, ItemStack stack, int x, int y) {
        // The boolean each decorator returns is ignored in this stub, unlike Forge, which resets
        // the render state after any decorator that returns true.
        for (IItemDecorator decorator : itemDecorators) decorator.render(graphics, font, stack, x, y);
    }
}
