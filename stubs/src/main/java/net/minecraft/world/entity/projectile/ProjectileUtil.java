// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    /** The entity whose box the segment enters first, if within maxDistanceSqr of the start. */
    public static EntityHitResult m_37287_(Entity shooter, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter, double maxDistanceSqr) {
        EntityHitResult best = null;
        double bestDistance = maxDistanceSqr;
        for (Entity entity : shooter.m_9236_().m_6249_(shooter, area, filter)) {
            AABB box = entity.m_20191_();
            Optional<Vec3> at = box.contains(from) ? Optional.of(from) : box.m_82371_(from, to);
            if (at.isPresent() && from.m_82557_(at.get()) < bestDistance) {
                bestDistance = from.m_82557_(at.get());
                best = new EntityHitResult(entity, at.get());
            }
        }
        return best;
    }

    public static EntityHitResult m_37304_(Level level, Entity projectile, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter) {
        // Minecraft widens each entity's box by 0.3 for this search; this stub tests the exact
        // box.
        return m_37287_(projectile, from, to, area, filter, Double.MAX_VALUE);
    }
}
