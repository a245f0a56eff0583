// Plain stand-in for the host gun mod, written from this project's callers.
package ewewukek.musketmod;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;

/**
 * Sums the pellet hits of a tick on each target and deals them as one hit when the tick ends, after
 * clearing the target's hurt cooldown: the damage summed, the last pellet's source, the ignite
 * seconds summed up to 5.
 */
public class DeferredDamage {
    private record Hit(DamageSource source, float damage, float fire) {}

    private static final Map<Entity, Hit> PENDING = new LinkedHashMap<>();

    static {
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, TickEvent.LevelTickEvent.class, event -> {
            if (event.phase == TickEvent.Phase.END) apply();
        });
    }

    public static void hurt(Entity target, DamageSource source, float damage, float fire) {
        Hit before = PENDING.getOrDefault(target, new Hit(source, 0.0F, 0.0F));
        PENDING.put(target, new Hit(source, before.damage + damage, Math.min(5.0F, before.fire + fire)));
    }

    private static void apply() {
        Map<Entity, Hit> due = new LinkedHashMap<>(PENDING);
        PENDING.clear();
        due.forEach((target, hit) -> {
            target.f_19802_ = 0;
            if (target.m_6469_(hit.source, hit.damage) && hit.fire > 0.0F) target.m_20254_((int) hit.fire);
        });
    }
}
