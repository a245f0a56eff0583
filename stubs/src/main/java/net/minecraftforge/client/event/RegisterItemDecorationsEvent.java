// Plain stand-in for the host: Forge's client side, written from this project's callers.
package net.minecraftforge.client.event;

import net.minecraft.world.level.ItemLike;
import net.minecraftforge.client.IItemDecorator;
import net.minecraftforge.client.ItemDecoratorHandler;
import net.minecraftforge.eventbus.api.Event;

public class RegisterItemDecorationsEvent extends Event {
    public void register(ItemLike item, IItemDecorator decorator) { ItemDecoratorHandler.add(item.m_5456_(), decorator); }
}
