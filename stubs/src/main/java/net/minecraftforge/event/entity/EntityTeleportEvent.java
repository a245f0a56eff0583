// Plain stand-in for the host: Forge, written from this project's callers.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class EntityTeleportEvent extends EntityEvent {
    private final double targetX;
    private final double targetY;
    private final double targetZ;

    /**
     * The target is fixed here; Forge's event has setters so listeners can move the destination.
     */
    public EntityTeleportEvent(Entity entity, double x, double y, double z) {
        super(entity);
        targetX = x;
        targetY = y;
        targetZ = z;
    }

    public double getTargetX() { return targetX; }
    public double getTargetY() { return targetY; }
    public double getTargetZ() { return targetZ; }

    public static class EnderEntity extends EntityTeleportEvent {
        private final LivingEntity entity;

        public EnderEntity(LivingEntity entity, double x, double y, double z) {
            super(entity, x, y, z);
            this.entity = entity;
        }

        public LivingEntity getEntityLiving() { return entity; }
    }
}
