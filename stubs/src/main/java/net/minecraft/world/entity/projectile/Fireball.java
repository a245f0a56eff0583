// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public abstract class Fireball extends AbstractHurtingProjectile implements ItemSupplier {
    private ItemStack item = ItemStack.f_41583_;

    protected Fireball(EntityType<? extends Fireball> type, Level level) { super(type, level); }

    protected Fireball(EntityType<? extends Fireball> type, LivingEntity shooter, double x, double y, double z, Level level) { super(type, shooter, x, y, z, level); }

    /**
     * Kept in a plain field, unlike Minecraft, which puts the copy in synced entity data.
     */
    public void m_37010_(ItemStack stack) { item = stack.m_255036_(1); }

    @Override public ItemStack m_7846_() { return item.m_41619_() ? new ItemStack(Items.f_42613_) : item; }
}
