// Plain stand-in for the host: Forge, written from this project's callers.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

public class LivingChangeTargetEvent extends LivingEvent {
    private LivingEntity newTarget;

    /**
     * The target type is dropped here, while Forge's event keeps it for getTargetType.
     */
    public LivingChangeTargetEvent(LivingEntity entity, LivingEntity target, LivingTargetType type) {
        super(entity);
        newTarget = target;
    }

    public LivingEntity getNewTarget() { return newTarget; }
    public void setNewTarget(LivingEntity target) { newTarget = target; }

    public enum LivingTargetType {
        MOB_TARGET, BEHAVIOR_TARGET
    }
}
