// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.item;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class HoneyBottleItem extends Item {
    public HoneyBottleItem(Item.Properties properties) { super(properties); }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        entity.m_21195_(MobEffects.f_19614_);
        // Shrinks even in creative; the game also gives a bottle when honey remains.
        stack.m_41774_(1);
        return stack.m_41619_() ? new ItemStack(Items.f_42590_) : stack;
    }

    @Override public int m_8105_(ItemStack stack) { return 40; }
    @Override public UseAnim m_6164_(ItemStack stack) { return UseAnim.DRINK; }
}
