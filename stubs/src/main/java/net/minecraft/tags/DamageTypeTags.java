// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public class DamageTypeTags {
    public static final TagKey<DamageType> f_276146_ = TagKey.m_203882_(Registries.DAMAGE_TYPE, new ResourceLocation("bypasses_shield"));
    public static final TagKey<DamageType> IS_FIRE = TagKey.m_203882_(Registries.DAMAGE_TYPE, new ResourceLocation("is_fire"));
    public static final TagKey<DamageType> BYPASSES_ARMOR = TagKey.m_203882_(Registries.DAMAGE_TYPE, new ResourceLocation("bypasses_armor"));
    public static final TagKey<DamageType> IS_PROJECTILE = TagKey.m_203882_(Registries.DAMAGE_TYPE, new ResourceLocation("is_projectile"));
}
