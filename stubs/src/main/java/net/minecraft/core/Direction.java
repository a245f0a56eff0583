// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    final int x;
    final int y;
    final int z;

    Direction(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * A zero vector gives DOWN here, while Minecraft needs a positive dot product and so returns
     * NORTH.
     */
    public static Direction m_122366_(double x, double y, double z) {
        Direction nearest = NORTH;
        double best = Double.NEGATIVE_INFINITY;
        for (Direction d : values()) {
            double dot = x * d.x + y * d.y + z * d.z;
            if (dot > best) {
                best = dot;
                nearest = d;
            }
        }
        return nearest;
    }

    public int m_122429_() { return x; }
    public int m_122430_() { return y; }
    public int m_122431_() { return z; }

    public Direction m_122424_() { return values()[ordinal() ^ 1]; }

    /** The component of a vector along this direction's axis (x, y or z). */
    public double getAxis(Vec3 v) { return x != 0 ? v.f_82479_ : y != 0 ? v.f_82480_ : v.f_82481_; }
}
