/*
 * Makes hostile mobs near a baited entity target it for a limited time. apply sets a bait expiry
 * 160 ticks ahead and pulls monsters within 16 blocks. The tick handler repeats that pull every 10
 * ticks while the bait is unexpired and alive. Each pulled mob stores the bait's UUID and expiry,
 * plus its prior target on the first taunt. The tick handler and changeTarget keep forcing the
 * bait as target until expiry, then clear the tags and restore the earlier target if it still
 * lives.
 */
package net.daldefen.ultimatemusket.event;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class RottenFleshTaunt {

    /** Duration of the bait in ticks. */
    public static final int DURATION = 160;

    /** Radius in blocks within which monsters are attracted. */
    public static final double RADIUS = 16.0D;

    /**
     * BAIT_UNTIL sits on the bait entity; the other three keys sit on taunted mobs.
     */
    private static final String BAIT_UNTIL = "UltimateMusketBaitUntil";
    private static final String TARGET = "UltimateMusketTauntTarget";
    private static final String UNTIL = "UltimateMusketTauntUntil";
    private static final String PREVIOUS = "UltimateMusketPreTauntTarget";

    public static void apply(LivingEntity target) {
        if (!(target.m_9236_() instanceof ServerLevel))
            return;
        // Applying again to live bait pushes the expiry to 160 ticks from now.
        target.getPersistentData().m_128356_(BAIT_UNTIL, target.m_9236_().m_46467_() + DURATION);
        attract(target);
    }

    private static void attract(LivingEntity target) {
        if (!(target.m_9236_() instanceof ServerLevel level))
            return;
        long until = target.getPersistentData().m_128454_(BAIT_UNTIL);
        // The box is grown by RADIUS, then filtered by a squared distance of at most 256, which
        // makes the catch area a sphere rather than a cube.
        List<Mob> mobs = level.m_6443_(Mob.class, target.m_20191_().m_82400_(RADIUS),
                mob -> mob != target && mob.m_6084_() && (mob instanceof Enemy
                        || mob.m_6095_().m_20674_() == MobCategory.MONSTER)
                        && mob.m_20280_(target) <= RADIUS * RADIUS);
        for (Mob mob : mobs) {
            CompoundTag data = mob.getPersistentData();
            // Remember the original target only on the first taunt
            if (!data.m_128403_(TARGET) && mob.m_5448_() != null)
                data.m_128362_(PREVIOUS, mob.m_5448_().m_20148_());
            data.m_128362_(TARGET, target.m_20148_());
            // Every pass rewrites the expiry, so mobs stay in step when the bait is extended.
            data.m_128356_(UNTIL, until);
            forceTarget(mob, target);
        }
    }

    private static LivingEntity tauntTarget(Mob mob) {
        CompoundTag data = mob.getPersistentData();
        // Returns null once the expiry has passed or the bait is gone or dead; the tick handler
        // treats null as the end of the taunt.
        if (!(mob.m_9236_() instanceof ServerLevel level) || !data.m_128403_(TARGET)
                || data.m_128454_(UNTIL) <= level.m_46467_())
            return null;
        Entity target = level.m_8791_(data.m_128342_(TARGET));
        return target instanceof LivingEntity living && living.m_6084_() ? living : null;
    }

    private static void forceTarget(Mob mob, LivingEntity target) {
        if (mob.m_5448_() != target)
            mob.m_6710_(target);
        // Besides setTarget, writes the bait into a brain memory and erases another, so mobs
        // steered by brain memories follow the taunt too.
        mob.m_6274_().m_21879_(MemoryModuleType.f_26372_, target);
        mob.m_6274_().m_21936_(MemoryModuleType.f_26326_);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void changeTarget(LivingChangeTargetEvent event) {
        if (!(event.getEntity() instanceof Mob mob))
            return;
        LivingEntity target = tauntTarget(mob);
        if (target != null)
            event.setNewTarget(target);
    }

    @SubscribeEvent
    public void tick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        if (!(entity.m_9236_() instanceof ServerLevel level))
            return;
        CompoundTag data = entity.getPersistentData();
        if (data.m_128441_(BAIT_UNTIL)) {
            if (data.m_128454_(BAIT_UNTIL) > level.m_46467_() && entity.m_6084_()) {
                // Searching only every 10 ticks limits the entity scans while the bait is live.
                if (entity.f_19797_ % 10 == 0)
                    attract(entity);
            } else {
                // Removing the tag once the bait expires or dies stops later ticks from checking
                // it.
                data.m_128473_(BAIT_UNTIL);
            }
        }

        if (!(entity instanceof Mob mob) || !data.m_128403_(TARGET))
            return;
        LivingEntity target = tauntTarget(mob);
        if (target != null) {
            forceTarget(mob, target);
            return;
        }
        // Taunt expired: restore the previous target if it is still alive
        Entity oldTarget = level.m_8791_(data.m_128342_(TARGET));
        Entity previous = data.m_128403_(PREVIOUS) ? level.m_8791_(data.m_128342_(PREVIOUS)) : null;
        data.m_128473_(TARGET);
        data.m_128473_(UNTIL);
        data.m_128473_(PREVIOUS);
        // The mob is only retargeted if it still targets the bait, so a target it picked by other
        // means is kept; a missing or dead previous target clears it to null.
        if (mob.m_5448_() == oldTarget)
            mob.m_6710_(previous instanceof LivingEntity living && living.m_6084_() ? living : null);
        // The memory is erased only while it still points at the bait.
        if (mob.m_6274_().m_21874_(MemoryModuleType.f_26372_)
                && mob.m_6274_().m_21952_(MemoryModuleType.f_26372_).orElse(null) == oldTarget)
            mob.m_6274_().m_21936_(MemoryModuleType.f_26372_);
    }
}
