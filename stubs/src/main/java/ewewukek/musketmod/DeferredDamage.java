// Plain stand-in for the host gun mod, written from this project's callers.
package ewewukek.musketmod;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;

/** Sums the pellets that hit one target during a tick and deals them as one hit when the tick ends. */
public class DeferredDamage {
    private static final class Pending {
        final DamageSource source;
        float damage;
        float fire;

        Pending(DamageSource source) { this.source = source; }
    }

    private static final Map<Entity, Pending> PENDING = new LinkedHashMap<>();

    static {
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, TickEvent.LevelTickEvent.class, event -> {
            if (event.phase == TickEvent.Phase.END) apply();
        });
    }

    public static void hurt(Entity target, DamageSource source, float damage, float fire) {
        Pending pending = PENDING.computeIfAbsent(target, t -> new Pending(source));
        pending.damage += damage;
        pending.fire = Math.max(pending.fire, fire);
    }

    private static void apply() {
        Map<Entity, Pending> due = Map.copyOf(PENDING);
        PENDING.clear();
        due.forEach((target, pending) -> {
            if (target.m_6469_(pending.source, pending.damage) && pending.fire > 0.0F) target.m_20254_((int) pending.fire);
        });
    }
}
