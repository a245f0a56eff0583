/*
 * Defines a snowball-based projectile that resolves hits only on the server. When it hits a living
 * entity, it damages it through VoidReachDamage and passes the target and owner to
 * AmethystResonance.stealPositiveEffects. If the target survives, the projectile embeds on it.
 * While flying, each tick draws a purple dust trail for players within range, and the projectile
 * is removed once its counter passes 100. Once embedded, it follows the target until
 * AmethystResonance stops reporting it as armed by this projectile's UUID or its expiry time
 * passes. Clients learn the target through the synced entity id in TARGET, while the server tracks
 * and saves it by UUID.
 */
package net.daldefen.ultimatemusket.item;

import java.util.UUID;

import net.daldefen.ultimatemusket.event.AmethystResonance;
import net.daldefen.ultimatemusket.event.VoidReachDamage;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import org.joml.Vector3f;

public final class AmethystProjectile extends Snowball
{
    public static final float SHOT_SPEED = 6.0f;
    /**
     * Value -1, registered in m_8097_, means still flying; clients see embedding only through this
     * id, re-sent every embedded tick.
     */
    private static final EntityDataAccessor<Integer> TARGET = SynchedEntityData.m_135353_(
            AmethystProjectile.class, EntityDataSerializers.f_135028_);
    public static final DustParticleOptions PURPLE = new DustParticleOptions(new Vector3f(0.66f, 0.48f, 0.85f), 0.8f);
    /**
     * Server-side identity of the embedded target and the game time embedding ends; both go to
     * NBT, impactPoint does not.
     */
    private UUID targetUuid;
    private long expires;
    /**
     * Recorded on hit so the last flying tick's trail ends at the impact point rather than where
     * the projectile moved to.
     */
    private Vec3 impactPoint;

    public AmethystProjectile(final EntityType<? extends AmethystProjectile> type, final Level level)
    {
        super(type, level);
    }

    @Override
    protected float m_7139_()
    {
        return 0.002f;
    }

    @Override
    protected Item m_7881_()
    {
        return Items.f_151049_;
    }

    @Override
    protected void m_8097_()
    {
        super.m_8097_();
        f_19804_.m_135372_(TARGET, -1);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_()
    {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    protected void m_6532_(final HitResult result)
    {
        // Hits are handled once, server-side; an embedded projectile ignores any later hit.
        if(m_9236_().f_46443_ || targetUuid != null)
            return;
        impactPoint = result.m_82450_();
        if(result instanceof EntityHitResult entityHit
                && entityHit.m_82443_() instanceof LivingEntity target)
        {
            // Friendly mobs struck by a totem-safety shot take no damage; the projectile simply
            // disappears.
            if(RocketMusket.isTotemSafetyProjectile(this)
                    && RocketMusket.isFriendlyMob(target))
            {
                m_146870_();
                return;
            }
            if(VoidReachDamage.hurt(target, m_269291_().m_269390_(this, m_19749_()), 3.0f))
            {
                AmethystResonance.stealPositiveEffects(target,
                        m_19749_() instanceof LivingEntity owner ? owner : null);
                // Embeds only when damage landed and the target is still alive; otherwise it falls
                // through to the particle burst and removal.
                if(target.m_6084_())
                {
                    embed(target);
                    return;
                }
            }
        }
        ((ServerLevel)m_9236_()).m_8767_(ParticleTypes.f_123810_, m_20185_(), m_20186_(), m_20189_(), 5, 0.1, 0.1, 0.1, 0.01);
        m_146870_();
    }

    public void embed(final LivingEntity target)
    {
        targetUuid = target.m_20148_();
        // The same expiry goes to arm, so the isArmedBy and time checks in tick agree; game time
        // 1000 gives expires 1000 + DURATION.
        expires = m_9236_().m_46467_() + AmethystResonance.DURATION;
        f_19804_.m_135381_(TARGET, target.m_19879_());
        m_20242_(true);
        m_20256_(Vec3.f_82478_);
        AmethystResonance.arm(target, m_20148_(), expires);
        AmethystResonance.playFeedback(target, m_19749_(), false);
    }

    @Override
    public void m_8119_()
    {
        // Flying on both sides: clients see TARGET at -1, the server sees a null targetUuid.
        if(f_19804_.m_135370_(TARGET) < 0 && targetUuid == null)
        {
            Vec3 before = m_20182_();
            super.m_8119_();
            if(m_9236_() instanceof ServerLevel server)
            {
                // Trail of dust particles along the distance flown this tick
                Vec3 end = impactPoint != null ? impactPoint : m_20182_();
                Vec3 delta = end.m_82546_(before);
                // One dust point per 0.6 blocks, at least one: a 6.0-block step gives 10 points at
                // fractions 0.05, 0.15, up to 0.95.
                int points = Math.max(1, (int)Math.ceil(delta.m_82553_() / 0.6));
                for(ServerPlayer player : server.m_6907_())
                {
                    if(player.m_20280_(this) > 16_384.0)
                        continue;
                    for(int i = 0; i < points; i++)
                    {
                        Vec3 point = before.m_82549_(delta.m_82490_((i + 0.5) / points));
                        server.m_8624_(player, PURPLE, true, point.f_82479_, point.f_82480_,
                                point.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
                    }
                }
                // Flight lifetime cap, enforced only on the server.
                if(f_19797_ > 100)
                    m_146870_();
            }
            return;
        }
        // Embedded: stick to the target until the resonance expires or is removed
        final Entity entity = m_9236_().f_46443_
                ? m_9236_().m_6815_(f_19804_.m_135370_(TARGET))
                : ((ServerLevel)m_9236_()).m_8791_(targetUuid);
        if(!(entity instanceof LivingEntity target) || !target.m_6084_())
        {
            if(!m_9236_().f_46443_)
                m_146870_();
            return;
        }
        // Only the server ends the embed, when another resonance replaced this one or the expiry
        // time is reached.
        if(!m_9236_().f_46443_
                && (!AmethystResonance.isArmedBy(target, m_20148_()) || m_9236_().m_46467_() >= expires))
        {
            m_146870_();
            return;
        }
        f_19804_.m_135381_(TARGET, target.m_19879_());
        m_6034_(target.m_20185_() + target.m_20205_() * 0.45,
                target.m_20186_() + target.m_20206_() * 0.65, target.m_20189_());
        // The parent tick is skipped while embedded, so the counter is advanced here.
        ++f_19797_;
    }

    @Override
    public void m_7380_(final CompoundTag tag)
    {
        super.m_7380_(tag);
        // Only embedded state is written; a flying projectile adds nothing.
        if(targetUuid != null)
        {
            tag.m_128362_("EmbeddedTarget", targetUuid);
            tag.m_128356_("EmbeddedExpires", expires);
        }
    }

    @Override
    public void m_7378_(final CompoundTag tag)
    {
        super.m_7378_(tag);
        if(tag.m_128403_("EmbeddedTarget"))
        {
            targetUuid = tag.m_128342_("EmbeddedTarget");
            expires = tag.m_128454_("EmbeddedExpires");
            // Reapplies the flag embed sets, since embed is not rerun when loading.
            m_20242_(true);
        }
    }
}
