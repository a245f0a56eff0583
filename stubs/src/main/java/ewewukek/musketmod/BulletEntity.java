// Plain stand-in for the host gun mod, written from this project's callers.
package ewewukek.musketmod;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.registries.ForgeRegistries;

/** Flies straight, hits the first entity or block on its path and is discarded on the next tick. */
public class BulletEntity extends Projectile {
    public static final EntityType<BulletEntity> TYPE = EntityType.Builder.<BulletEntity>m_20704_((type, level) -> new BulletEntity(level), MobCategory.MISC)
            .m_20699_(0.5F, 0.5F).m_20712_("musketmod:bullet");

    static {
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("musketmod", "bullet"), TYPE);
    }

    public float damage;
    public float distanceTravelled;
    public boolean headshot;
    public int tickCounter;
    private int pelletCount = 1;

    public BulletEntity(Level level) { super(TYPE, level); }

    public int pelletCount() { return pelletCount; }
    public void setPelletCount(int count) { pelletCount = count; }

    public void setVelocity(float speed, Vec3 direction) { m_20256_(direction.m_82541_().m_82490_(speed / 20.0)); }

    public void discardOnNextTick() { tickCounter = 100; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (tickCounter >= 100 || distanceTravelled > Config.bulletMaxDistance) {
            m_146870_();
            return;
        }
        HitResult hit = hitOnMove();
        if (hit.m_6662_() != HitResult.Type.MISS && !ForgeEventFactory.onProjectileImpact(this, hit)) m_6532_(hit);
        m_146884_(m_20182_().m_82549_(m_20184_()));
        distanceTravelled += (float) m_20184_().m_82553_();
    }

    /** Public here, and declared by the bullet itself, as the host does. */
    @Override
    public boolean m_5603_(Entity target) { return super.m_5603_(target); }

    @Override
    public void m_5790_(EntityHitResult result) {
        Entity target = result.m_82443_();
        DamageSource source = m_269291_().m_269390_(this, m_19749_());
        float amount = headshot ? damage * Config.headshotDamageMultiplier : damage;
        float fire = m_6060_() && !target.m_5825_() ? 5.0F : 0.0F;
        if (pelletCount() > 1) {
            DeferredDamage.hurt(target, source, amount / pelletCount(), fire);
            return;
        }
        target.f_19802_ = 0;
        if (target.m_6469_(source, amount) && fire > 0.0F) target.m_20254_((int) fire);
    }

    /** Any hit, entity or block, ends the bullet on its next tick, once the hit has been handled. */
    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        discardOnNextTick();
    }
}
