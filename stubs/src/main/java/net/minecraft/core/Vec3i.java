// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.core;

/**
 * Unlike Minecraft's Vec3i, this stub does not implement Comparable, so it gives no ordering by y,
 * then z, then x.
 */
public class Vec3i {
    private final int x;
    private final int y;
    private final int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3i m_121945_(Direction direction) { return m_7918_(direction.x, direction.y, direction.z); }
    public Vec3i m_122019_() { return m_121945_(Direction.SOUTH); }
    public int m_123341_() { return x; }
    public int m_123342_() { return y; }
    public int m_123343_() { return z; }
    public Vec3i m_6625_(int n) { return m_7918_(0, -n, 0); }
    public Vec3i m_6630_(int n) { return m_7918_(0, n, 0); }
    public Vec3i m_7494_() { return m_6630_(1); }
    public Vec3i m_7495_() { return m_6625_(1); }
    public Vec3i m_7918_(int dx, int dy, int dz) { return new Vec3i(x + dx, y + dy, z + dz); }

    @Override public boolean equals(Object o) { return o instanceof Vec3i v && v.x == x && v.y == y && v.z == z; }
    @Override public int hashCode() { return (y + z * 31) * 31 + x; }
    @Override public String toString() { return getClass().getSimpleName() + "{x=" + x + ", y=" + y + ", z=" + z + "}"; }
}
