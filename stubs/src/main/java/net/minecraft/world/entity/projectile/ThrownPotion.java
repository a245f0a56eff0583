// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class ThrownPotion extends ThrowableItemProjectile {
    public ThrownPotion(EntityType<? extends ThrownPotion> type, Level level) { super(type, level); }

    public ThrownPotion(Level level, LivingEntity shooter) { super(EntityType.POTION, shooter, level); }

    @Override protected Item m_7881_() { return Items.f_42736_; }

    @Override protected float m_7139_() { return 0.05F; }

    /** Splash: effects on living entities within 4 blocks, weaker further away; lingering: a cloud. */
    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        if (m_9236_().f_46443_) return;
        Vec3 at = result.m_82450_();
        if (m_7846_().m_150930_(Items.f_42739_)) {
            AreaEffectCloud cloud = new AreaEffectCloud(m_9236_(), at.f_82479_, at.f_82480_, at.f_82481_);
            // The game also gives the cloud its potion, radius and duration.
            if (m_19749_() instanceof LivingEntity owner) cloud.m_19718_(owner);
            m_9236_().m_7967_(cloud);
        } else {
            for (LivingEntity living : m_9236_().m_45976_(LivingEntity.class, m_20191_().m_82377_(4.0, 2.0, 4.0))) {
                double distance = living.m_20238_(at);
                if (distance >= 16.0) continue;
                // The game gives a directly hit entity full strength; here distance alone decides.
                double proximity = 1.0 - Math.sqrt(distance) / 4.0;
                for (MobEffectInstance effect : PotionUtils.getMobEffects(m_7846_())) {
                    if (effect.m_19544_().m_8093_()) {
                        effect.m_19544_().m_19461_(this, m_19749_(), living, effect.m_19564_(), proximity);
                    } else {
                        // Applied at any length; the game drops effects that scale to 20 ticks or
                        // fewer.
                        living.m_147207_(new MobEffectInstance(effect.m_19544_(), (int) (proximity * effect.m_19557_() + 0.5), effect.m_19564_()), m_19749_());
                    }
                }
            }
        }
        m_146870_();
    }
}
