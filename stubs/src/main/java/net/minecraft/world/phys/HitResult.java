// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.phys;

public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) { this.location = location; }

    public abstract HitResult.Type m_6662_();

    public Vec3 m_82450_() { return location; }

    public enum Type {
        MISS, BLOCK, ENTITY
    }
}
