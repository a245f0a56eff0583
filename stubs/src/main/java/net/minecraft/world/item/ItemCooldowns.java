// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemCooldowns {
    private record Cooldown(int start, int end) {}

    private final Map<Item, Cooldown> cooldowns = new HashMap<>();
    private int tickCount;

    public boolean m_41519_(Item item) { return m_41521_(item, 0) > 0; }

    public float m_41521_(Item item, float partialTick) {
        Cooldown cooldown = cooldowns.get(item);
        if (cooldown == null) return 0;
        // Unlike Minecraft, which clamps this between 0 and 1, only the lower bound applies here.
        return Math.max(0, (cooldown.end - (tickCount + partialTick)) / (cooldown.end - cooldown.start));
    }

    public void m_41524_(Item item, int ticks) {
        cooldowns.put(item, new Cooldown(tickCount, tickCount + ticks));
        onCooldownStarted(item, ticks);
    }

    public void m_41527_(Item item) {
        cooldowns.remove(item);
        onCooldownEnded(item);
    }

    public void m_41518_() {
        tickCount++;
        List.copyOf(cooldowns.keySet()).stream().filter(item -> cooldowns.get(item).end <= tickCount).forEach(this::m_41527_);
    }

    protected void onCooldownStarted(Item item, int ticks) { }
    protected void onCooldownEnded(Item item) { }
}
