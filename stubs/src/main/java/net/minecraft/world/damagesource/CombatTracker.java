// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.damagesource;

import java.util.ArrayList;
import java.util.List;

public class CombatTracker {
    public record Entry(DamageSource source, float damage) {}

    public final List<Entry> entries = new ArrayList<>();

    public void m_289194_(DamageSource source, float damage) { entries.add(new Entry(source, damage)); }
}
