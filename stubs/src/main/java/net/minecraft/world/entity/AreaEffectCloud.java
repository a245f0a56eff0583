// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class AreaEffectCloud extends Entity {
    private LivingEntity owner;

    /**
     * Has no radius, duration or effects, so it never applies anything to entities.
     */
    public AreaEffectCloud(EntityType<? extends AreaEffectCloud> type, Level level) { super(type, level); }

    public AreaEffectCloud(Level level, double x, double y, double z) {
        this(EntityType.AREA_EFFECT_CLOUD, level);
        m_6034_(x, y, z);
    }

    public void m_19718_(LivingEntity entity) { owner = entity; }
    @Override public LivingEntity m_19749_() { return owner; }
}
