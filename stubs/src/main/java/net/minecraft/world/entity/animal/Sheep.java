// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Sheep extends Mob {
    public Sheep(EntityType<? extends Sheep> type, Level level) { super(type, level); }

    /** The stand-in has no shearing, so no sheep is ever sheared. */
    public boolean m_29875_() { return false; }
}
