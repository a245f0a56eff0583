// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

public class BlockPos extends Vec3i {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);

    public BlockPos(int x, int y, int z) { super(x, y, z); }

    public static BlockPos m_274446_(Position p) { return new BlockPos((int) Math.floor(p.m_7096_()), (int) Math.floor(p.m_7098_()), (int) Math.floor(p.m_7094_())); }

    public Vec3 m_252807_() { return Vec3.m_82512_(this); }

    @Override public BlockPos m_121945_(Direction direction) { return (BlockPos) super.m_121945_(direction); }
    @Override public BlockPos m_122019_() { return (BlockPos) super.m_122019_(); }
    @Override public BlockPos m_6625_(int n) { return (BlockPos) super.m_6625_(n); }
    @Override public BlockPos m_6630_(int n) { return (BlockPos) super.m_6630_(n); }
    @Override public BlockPos m_7494_() { return (BlockPos) super.m_7494_(); }
    @Override public BlockPos m_7495_() { return (BlockPos) super.m_7495_(); }
    /**
     * This stub always builds a new position, even for a zero offset, where Minecraft returns the
     * same instance, so compare positions with equals.
     */
    @Override public BlockPos m_7918_(int dx, int dy, int dz) { return new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz); }
}
