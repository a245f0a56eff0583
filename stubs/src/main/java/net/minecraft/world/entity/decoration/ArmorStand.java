// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.entity.decoration;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ArmorStand extends LivingEntity {
    private boolean marker;

    public ArmorStand(EntityType<? extends ArmorStand> type, Level level) { super(type, level); }

    public ArmorStand(Level level, double x, double y, double z) {
        this(EntityType.ARMOR_STAND, level);
        m_6034_(x, y, z);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        marker = tag.m_128471_("Marker");
    }

    /**
     * Unlike Minecraft, a non-marker stand takes ordinary living-entity damage here instead of
     * breaking from hits.
     */
    @Override public boolean m_6469_(DamageSource source, float amount) { return !marker && super.m_6469_(source, amount); }
    @Override public boolean m_6087_() { return !marker && super.m_6087_(); }
    @Override public float m_20205_() { return marker ? 0 : super.m_20205_(); }
    @Override public float m_20206_() { return marker ? 0 : super.m_20206_(); }
}
