// Plain stand-in for the host: Forge, written from this project's callers.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

public class LivingChangeTargetEvent extends LivingEvent {
    private final LivingTargetType targetType;
    private LivingEntity newTarget;

    public LivingChangeTargetEvent(LivingEntity entity, LivingEntity target, LivingTargetType type) {
        super(entity);
        newTarget = target;
        targetType = type;
    }

    public LivingEntity getNewTarget() { return newTarget; }
    public void setNewTarget(LivingEntity target) { newTarget = target; }
    public LivingTargetType getTargetType() { return targetType; }

    public enum LivingTargetType {
        MOB_TARGET, BEHAVIOR_TARGET
    }
}
