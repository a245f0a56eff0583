// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    private static final int SIZE = 29999984;

    /**
     * Uses a fixed size around the origin here, while Minecraft's border can move and resize.
     */
    public boolean m_61937_(BlockPos pos) { return Math.abs(pos.m_123341_()) < SIZE && Math.abs(pos.m_123343_()) < SIZE; }
}
