// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

public abstract class AbstractArrow extends Projectile {
    public AbstractArrow.Pickup f_36705_ = Pickup.DISALLOWED;
    private double baseDamage = 2.0;
    private int knockback;
    private byte pierceLevel;
    private boolean shotFromCrossbow;
    private boolean inGround;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) { super(type, level); }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, double x, double y, double z, Level level) {
        this(type, level);
        m_6034_(x, y, z);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) {
        this(type, shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_(), level);
        m_5602_(shooter);
        if (shooter instanceof Player) f_36705_ = Pickup.ALLOWED;
    }

    @Override
    public void m_5602_(Entity entity) {
        super.m_5602_(entity);
        if (entity instanceof Player player) f_36705_ = player.m_150110_().f_35937_ ? Pickup.CREATIVE_ONLY : Pickup.ALLOWED;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Minecraft despawns stuck arrows after a while; here they stay.
        if (inGround) return;
        HitResult hit = hitOnMove();
        if (hit.m_6662_() != HitResult.Type.MISS) {
            ProjectileImpactEvent.ImpactResult result = ForgeEventFactory.onProjectileImpactResultNullable(this, hit);
            if (result == ProjectileImpactEvent.ImpactResult.STOP_AT_CURRENT_NO_DAMAGE) m_146870_();
            else if (result != ProjectileImpactEvent.ImpactResult.SKIP_ENTITY) m_6532_(hit);
            if (m_213877_() || inGround) return;
        }
        Vec3 motion = m_20184_();
        m_146884_(m_20182_().m_82549_(motion));
        // Minecraft slows arrows to 0.6 per tick in water; this stub always uses 0.99.
        m_20256_(motion.m_82490_(0.99));
        if (!m_20068_()) m_20256_(m_20184_().m_82520_(0, -0.05, 0));
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        Entity target = result.m_82443_();
        // Minecraft adds a random bonus for critical arrows; this stub has no crits.
        int damage = (int) Math.ceil(Math.min(m_20184_().m_82553_() * baseDamage, Integer.MAX_VALUE));
        // Minecraft skips setting endermen on fire; this stub ignites them too.
        if (m_6060_()) target.m_20254_(5);
        if (target.m_6469_(m_269291_().arrow(this, m_19749_()), damage)) {
            if (target instanceof LivingEntity living) {
                if (knockback > 0) {
                    Vec3 push = m_20184_().m_82542_(1, 0, 1).m_82541_().m_82490_(knockback * 0.6);
                    living.m_5997_(push.f_82479_, 0.1, push.f_82481_);
                }
                m_7761_(living);
            }
            // Minecraft discards a piercing arrow after pierce level plus one targets; here a hit
            // never removes a piercing arrow.
            if (pierceLevel <= 0) m_146870_();
        } else {
            m_20256_(m_20184_().m_82490_(-0.1));
        }
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        m_146884_(result.m_82450_());
        m_20256_(Vec3.f_82478_);
        inGround = true;
    }

    protected void m_7761_(LivingEntity target) { }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("inGround", inGround);
        tag.m_128347_("damage", baseDamage);
    }

    public void m_36781_(double damage) { baseDamage = damage; }
    public double m_36789_() { return baseDamage; }
    public void m_36735_(int value) { knockback = value; }
    public int m_150123_() { return knockback; }
    public void m_36767_(byte level) { pierceLevel = level; }
    public byte m_36796_() { return pierceLevel; }
    public void m_36793_(boolean value) { shotFromCrossbow = value; }
    public boolean m_36795_() { return shotFromCrossbow; }

    public enum Pickup {
        DISALLOWED, ALLOWED, CREATIVE_ONLY
    }
}
