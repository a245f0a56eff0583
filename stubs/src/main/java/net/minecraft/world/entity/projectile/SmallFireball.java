// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public class SmallFireball extends Fireball {
    public SmallFireball(EntityType<? extends SmallFireball> type, Level level) { super(type, level); }

    public SmallFireball(Level level, LivingEntity shooter, double x, double y, double z) { super(EntityType.SMALL_FIREBALL, shooter, x, y, z, level); }

    @Override
    protected void m_5790_(EntityHitResult result) {
        Entity target = result.m_82443_();
        int fire = target.m_20094_();
        target.m_20254_(5);
        if (!target.m_6469_(m_269291_().fireball(this, m_19749_()), 5.0F)) target.m_7311_(fire);
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // Minecraft also lights fire in front of a hit block, subject to mob griefing for mob
        // shooters; this stub leaves blocks alone.
        if (!m_9236_().f_46443_) m_146870_();
    }

    @Override public boolean m_6087_() { return false; }
    @Override public boolean m_6469_(net.minecraft.world.damagesource.DamageSource source, float amount) { return false; }
}
