// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.level.block.state.BlockState;

public class DispenserBlockEntity extends BlockEntity implements net.minecraft.world.Container {
    private final SimpleContainer items = new SimpleContainer(9);

    public DispenserBlockEntity(BlockPos pos, BlockState state) { super(pos, state); }

    @Override public int m_6643_() { return items.m_6643_(); }
    @Override public net.minecraft.world.item.ItemStack m_8020_(int index) { return items.m_8020_(index); }
    @Override public void m_6836_(int index, net.minecraft.world.item.ItemStack stack) { items.m_6836_(index, stack); }
    @Override public void m_6211_() { items.m_6211_(); }
}
