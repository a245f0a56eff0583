// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    public void m_5602_(Entity entity) { owner = entity; }
    @Override public Entity m_19749_() { return owner; }

    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 dir = new Vec3(x, y, z).m_82541_().m_82520_(
                m_9236_().f_46441_.m_216328_(0, 0.0172275 * inaccuracy),
                m_9236_().f_46441_.m_216328_(0, 0.0172275 * inaccuracy),
                m_9236_().f_46441_.m_216328_(0, 0.0172275 * inaccuracy)).m_82490_(velocity);
        m_20256_(dir);
        double horizontal = Math.sqrt(dir.f_82479_ * dir.f_82479_ + dir.f_82481_ * dir.f_82481_);
        m_146922_((float) Math.toDegrees(Math.atan2(dir.f_82479_, dir.f_82481_)));
        m_146926_((float) Math.toDegrees(Math.atan2(dir.f_82480_, horizontal)));
    }

    public void m_37251_(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        Vec3 dir = Vec3.m_82498_(xRot + roll, yRot);
        m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, velocity, inaccuracy);
        Vec3 carried = shooter.m_20184_();
        // Minecraft also adds the shooter's vertical motion while the shooter is off the ground.
        m_20256_(m_20184_().m_82520_(carried.f_82479_, 0, carried.f_82481_));
    }

    /**
     * Minecraft lets a projectile hit its owner once it has flown clear of it; this stub never
     * does.
     */
    protected boolean m_5603_(Entity target) { return target != owner && !target.m_5833_() && target.m_6087_(); }

    /** What this tick's move would hit first: an entity before the first block, else the block. */
    protected HitResult hitOnMove() {
        Vec3 from = m_20182_(), to = from.m_82549_(m_20184_());
        HitResult hit = m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.m_6662_() != HitResult.Type.MISS) to = hit.m_82450_();
        EntityHitResult entity = ProjectileUtil.m_37304_(m_9236_(), this, from, to,
                m_20191_().m_82369_(m_20184_()).m_82400_(1.0), this::m_5603_);
        return entity != null ? entity : hit;
    }

    protected void m_6532_(HitResult result) {
        if (result instanceof EntityHitResult entity) m_5790_(entity);
        else if (result instanceof BlockHitResult block && result.m_6662_() == HitResult.Type.BLOCK) m_8060_(block);
    }

    protected void m_5790_(EntityHitResult result) { }

    protected void m_8060_(BlockHitResult result) { }
}
