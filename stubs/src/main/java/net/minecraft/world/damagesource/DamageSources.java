// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.damagesource;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;

public class DamageSources {
    // One holder per damage type, so sources of the same type share it as in the game.
    private static final Map<ResourceKey<DamageType>, Holder<DamageType>> HOLDERS = new HashMap<>();
    /**
     * Only these types carry tags here; Minecraft's tag data lists many more types under each tag.
     */
    static final Map<TagKey<DamageType>, Set<ResourceKey<DamageType>>> TAGS = Map.of(
            DamageTypeTags.f_276146_, Set.of(DamageTypes.MAGIC),
            DamageTypeTags.BYPASSES_ARMOR, Set.of(DamageTypes.MAGIC),
            DamageTypeTags.IS_FIRE, Set.of(DamageTypes.IN_FIRE, DamageTypes.FIREBALL),
            DamageTypeTags.IS_PROJECTILE, Set.of(DamageTypes.THROWN, DamageTypes.ARROW, DamageTypes.FIREBALL));

    static synchronized Holder<DamageType> holder(ResourceKey<DamageType> key) {
        return HOLDERS.computeIfAbsent(key, k -> Holder.direct(new DamageType(k.m_135782_().m_135815_())));
    }

    static ResourceKey<DamageType> key(Holder<DamageType> holder) {
        synchronized (DamageSources.class) {
            return HOLDERS.entrySet().stream().filter(e -> e.getValue() == holder).map(Map.Entry::getKey).findFirst().orElse(null);
        }
    }

    private DamageSource source(ResourceKey<DamageType> key, Entity direct, Entity causing) { return new DamageSource(holder(key), direct, causing); }

    public DamageSource m_268994_(FireworkRocketEntity rocket, Entity owner) { return source(DamageTypes.FIREWORKS, rocket, owner); }
    public DamageSource m_269036_(Entity direct, Entity causing) { return source(DamageTypes.EXPLOSION, direct, causing); }
    public DamageSource m_269075_(Player player) { return source(DamageTypes.f_268464_, player, player); }
    public DamageSource m_269387_() { return source(DamageTypes.IN_FIRE, null, null); }
    public DamageSource m_269390_(Entity projectile, Entity owner) { return source(DamageTypes.THROWN, projectile, owner); }
    public DamageSource m_269425_() { return source(DamageTypes.MAGIC, null, null); }
    /**
     * Uses the magic type, whereas Minecraft gives indirect magic its own damage type.
     */
    public DamageSource indirectMagic(Entity direct, Entity causing) { return source(DamageTypes.MAGIC, direct, causing); }
    public DamageSource arrow(Entity arrow, Entity owner) { return source(DamageTypes.ARROW, arrow, owner); }
    /**
     * Always the fireball type, whereas Minecraft uses an unattributed fireball type when the
     * owner is null.
     */
    public DamageSource fireball(Entity fireball, Entity owner) { return source(DamageTypes.FIREBALL, fireball, owner); }
}
