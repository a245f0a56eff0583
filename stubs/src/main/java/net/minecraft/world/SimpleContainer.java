// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final NonNullList<ItemStack> items;

    public SimpleContainer(int size) { items = NonNullList.m_122780_(size, ItemStack.f_41583_); }

    public SimpleContainer(ItemStack... stacks) {
        this(stacks.length);
        for (int i = 0; i < stacks.length; i++) items.set(i, stacks[i]);
    }

    @Override public int m_6643_() { return items.size(); }
    @Override public ItemStack m_8020_(int index) { return index >= 0 && index < items.size() ? items.get(index) : ItemStack.f_41583_; }
    /**
     * Unlike Minecraft, this neither caps the count at the stack limit nor marks the container
     * changed.
     */
    @Override public void m_6836_(int index, ItemStack stack) { items.set(index, stack); }
    @Override public void m_6211_() { items.replaceAll(stack -> ItemStack.f_41583_); }
}
