// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.core.dispenser;

import net.minecraft.core.BlockSource;
import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.core.PositionImpl;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DispenserBlock;

public abstract class AbstractProjectileDispenseBehavior extends DefaultDispenseItemBehavior {
    /** Shoots the projectile out of the dispenser's face and uses one item. */
    @Override
    protected ItemStack m_7498_(BlockSource source, ItemStack stack) {
        Direction facing = source.m_6414_().m_61143_(DispenserBlock.f_52659_);
        Position at = new PositionImpl(source.m_7096_() + 0.7 * facing.m_122429_(), source.m_7098_() + 0.7 * facing.m_122430_(),
                source.m_7094_() + 0.7 * facing.m_122431_());
        Projectile projectile = m_6895_(source.m_7727_(), at, stack);
        projectile.m_6686_(facing.m_122429_(), facing.m_122430_() + 0.1F, facing.m_122431_(), m_7104_(), m_7101_());
        source.m_7727_().m_7967_(projectile);
        stack.m_41774_(1);
        return stack;
    }

    protected abstract Projectile m_6895_(Level level, Position position, ItemStack stack);

    protected float m_7101_() { return 6.0F; }

    protected float m_7104_() { return 1.1F; }
}
