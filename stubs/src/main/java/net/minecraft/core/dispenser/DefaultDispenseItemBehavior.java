// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.core.dispenser;

import net.minecraft.core.BlockSource;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.DispenserBlock;

public class DefaultDispenseItemBehavior implements DispenseItemBehavior {
    /**
     * This only runs the behaviour, while Minecraft also plays the dispense sound and particle
     * effect afterwards.
     */
    @Override
    public final ItemStack m_6115_(BlockSource source, ItemStack stack) { return m_7498_(source, stack); }

    /** Drops one item just in front of the dispenser. */
    protected ItemStack m_7498_(BlockSource source, ItemStack stack) {
        Direction facing = source.m_6414_().m_61143_(DispenserBlock.f_52659_);
        source.m_7727_().m_7967_(new ItemEntity(source.m_7727_(), source.m_7096_() + 0.7 * facing.m_122429_(),
                source.m_7098_() + 0.7 * facing.m_122430_(), source.m_7094_() + 0.7 * facing.m_122431_(), stack.m_255036_(1)));
        stack.m_41774_(1);
        return stack;
    }
}
