// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

/**
 * The no-AI setter stores nothing here, where the game keeps a synced flag.
 */
public abstract class Mob extends LivingEntity {
    private LivingEntity target;

    protected Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    /** The stand-in's mobs have no AI to turn off. */
    public void m_21557_(boolean value) { }

    public LivingEntity m_5448_() { return target; }

    public void m_6710_(LivingEntity newTarget) {
        LivingChangeTargetEvent event = ForgeHooks.onLivingChangeTarget(this, newTarget, LivingChangeTargetEvent.LivingTargetType.MOB_TARGET);
        if (!event.isCanceled()) target = event.getNewTarget();
    }
}
