// Plain stand-in for the host gun mod, written from this project's callers.
package ewewukek.musketmod;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;

/**
 * Holds the pellet hits of a tick and deals them when the tick ends, each as its own hit, so the
 * pellets of one volley are not turned away by the hurt cooldown the first one starts.
 */
public class DeferredDamage {
    private record Hit(Entity target, DamageSource source, float damage, float fire) {}

    private static final List<Hit> PENDING = new ArrayList<>();

    static {
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, TickEvent.LevelTickEvent.class, event -> {
            if (event.phase == TickEvent.Phase.END) apply();
        });
    }

    public static void hurt(Entity target, DamageSource source, float damage, float fire) { PENDING.add(new Hit(target, source, damage, fire)); }

    private static void apply() {
        List<Hit> due = List.copyOf(PENDING);
        PENDING.clear();
        for (Hit hit : due) {
            hit.target.f_19802_ = 0;
            if (hit.target.m_6469_(hit.source, hit.damage) && hit.fire > 0.0F) hit.target.m_20254_((int) hit.fire);
        }
    }
}
