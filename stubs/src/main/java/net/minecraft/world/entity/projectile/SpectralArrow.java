// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class SpectralArrow extends AbstractArrow {
    public SpectralArrow(EntityType<? extends SpectralArrow> type, Level level) { super(type, level); }

    public SpectralArrow(Level level, double x, double y, double z) { super(EntityType.SPECTRAL_ARROW, x, y, z, level); }

    /**
     * Glowing always lasts 200 ticks here; the game reads a per-arrow saved Duration.
     */
    @Override
    protected void m_7761_(LivingEntity target) { target.m_147207_(new MobEffectInstance(MobEffects.f_19619_, 200, 0), m_19749_()); }
}
