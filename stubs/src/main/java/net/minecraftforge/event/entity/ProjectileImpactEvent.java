// Plain stand-in for the host: Forge, written from this project's callers.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.HitResult;

public class ProjectileImpactEvent extends EntityEvent {
    private final HitResult ray;
    private final Projectile projectile;

    public ProjectileImpactEvent(Projectile projectile, HitResult ray) {
        super(projectile);
        this.ray = ray;
        this.projectile = projectile;
    }

    public HitResult getRayTraceResult() { return ray; }
    public Projectile getProjectile() { return projectile; }
    /**
     * Derived only from cancellation; Forge also lets listeners set any ImpactResult directly.
     */
    public ImpactResult getImpactResult() { return isCanceled() ? ImpactResult.STOP_AT_CURRENT_NO_DAMAGE : ImpactResult.DEFAULT; }

    public enum ImpactResult {
        DEFAULT, SKIP_ENTITY, STOP_AT_CURRENT, STOP_AT_CURRENT_NO_DAMAGE
    }
}
