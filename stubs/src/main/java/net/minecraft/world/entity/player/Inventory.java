// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    public int f_35977_;
    public final Player f_35978_;
    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);

    public Inventory(Player player) { f_35978_ = player; }

    public ItemStack m_36056_() { return f_35974_.get(f_35977_); }

    /** Merges into matching stacks first, then fills free main slots; what does not fit stays in the stack. */
    public boolean m_36054_(ItemStack stack) {
        // Minecraft merges into the selected slot, then the offhand, before the main slots, caps
        // each free slot at the max stack size, and returns true if any part was added; this stub
        // does none of these.
        for (ItemStack slot : f_35974_) {
            if (stack.m_41619_()) break;
            if (!slot.m_41619_() && ItemStack.m_150942_(slot, stack)) {
                int moved = Math.min(stack.m_41613_(), slot.m_41741_() - slot.m_41613_());
                slot.m_41769_(moved);
                stack.m_41774_(moved);
            }
        }
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                f_35974_.set(i, stack.m_41777_());
                stack.m_41764_(0);
            }
        }
        return stack.m_41619_();
    }

    /** The first empty main slot, or -1. */
    public int m_36062_() {
        for (int i = 0; i < f_35974_.size(); i++) {
            if (f_35974_.get(i).m_41619_()) return i;
        }
        return -1;
    }

    private ItemStack slot(int index, ItemStack replace) {
        for (NonNullList<ItemStack> list : compartments) {
            if (index < list.size()) return replace == null ? list.get(index) : list.set(index, replace);
            index -= list.size();
        }
        return ItemStack.f_41583_;
    }

    @Override public int m_6643_() { return 41; }
    @Override public ItemStack m_8020_(int index) { return slot(index, null); }
    @Override public void m_6836_(int index, ItemStack stack) { slot(index, stack); }

    @Override
    public void m_6211_() {
        for (NonNullList<ItemStack> list : compartments) list.replaceAll(stack -> ItemStack.f_41583_);
    }
}
