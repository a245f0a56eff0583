// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Explosion {
    private final Level level;
    private final Entity source;
    private final Vec3 center;
    private final float radius;

    public Explosion(Level level, Entity source, double x, double y, double z, float radius) {
        this.level = level;
        this.source = source;
        this.center = new Vec3(x, y, z);
        this.radius = radius;
    }

    public Entity m_253049_() { return source; }

    /** Hurts entities within twice the power, less with distance; blocks do not shield or break here. */
    public void m_46061_() {
        double reach = radius * 2.0;
        for (Entity entity : level.m_6249_(source, new AABB(center, center).m_82400_(reach + 1), e -> true)) {
            if (entity.m_6128_()) continue;
            double impact = 1.0 - Math.sqrt(entity.m_20238_(center)) / reach;
            if (!(impact > 0)) continue; // a zero-power explosion reaches nobody, as 0 / 0 is no distance ratio
            float damage = (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0);
            // No knockback is given here, unlike the game, which also pushes each entity away.
            entity.m_6469_(level.m_269111_().m_269036_(source, source == null ? null : source.m_19749_()), damage);
        }
    }
}
