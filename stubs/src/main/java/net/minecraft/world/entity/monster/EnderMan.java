// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.entity.monster;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.entity.EntityTeleportEvent;

public class EnderMan extends Mob implements Enemy {
    public EnderMan(EntityType<? extends EnderMan> type, Level level) { super(type, level); }

    /** Projectiles never land: the enderman teleports away instead, unless the teleport is cancelled. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (!source.m_269533_(DamageTypeTags.IS_PROJECTILE)) return super.m_6469_(source, amount);
        // Minecraft tries up to 64 random spots within 32 blocks on each axis; this stub always
        // aims 8 blocks along x.
        EntityTeleportEvent.EnderEntity event = ForgeEventFactory.onEnderTeleport(this, m_20185_() + 8, m_20186_(), m_20189_());
        if (!event.isCanceled()) m_6034_(event.getTargetX(), event.getTargetY(), event.getTargetZ());
        return false;
    }
}
