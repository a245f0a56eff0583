// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity direct;
    private final Entity causing;

    public DamageSource(Holder<DamageType> type, Entity direct, Entity causing) {
        this.type = type;
        this.direct = direct;
        this.causing = causing;
    }

    public DamageSource(Holder<DamageType> type, Entity entity) { this(type, entity, entity); }

    public Holder<DamageType> m_269150_() { return type; }
    /**
     * Tags come from the fixed table in DamageSources rather than from data, so a type outside it
     * has no tag.
     */
    public boolean m_269533_(TagKey<DamageType> tag) { return DamageSources.TAGS.getOrDefault(tag, java.util.Set.of()).contains(DamageSources.key(type)); }
    public boolean m_276093_(ResourceKey<DamageType> key) { return key.equals(DamageSources.key(type)); }
    public Vec3 m_7270_() { return direct == null ? null : direct.m_20182_(); }
    public Entity m_7639_() { return causing; }
    public Entity m_7640_() { return direct; }

    @Override public String toString() { return "DamageSource (" + type.get().msgId() + ")"; }
}
