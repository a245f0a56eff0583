// Plain stand-in for the host: Minecraft's GameTest helper; the stand-in compiles the project's GameTests but does not run them.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

public class GameTestHelper {
    public record Task(long tick, Runnable action) {}

    private final ServerLevel level;
    private final BlockPos origin;
    public final List<Task> tasks = new ArrayList<>();
    public boolean succeeded;

    public GameTestHelper(ServerLevel level, BlockPos origin) {
        this.level = level;
        this.origin = origin;
    }

    public ServerLevel m_177100_() { return level; }
    /**
     * The offset ignores the test's rotation here, while Minecraft rotates it around the structure
     * origin.
     */
    public BlockPos m_177449_(BlockPos relative) { return origin.m_7918_(relative.m_123341_(), relative.m_123342_(), relative.m_123343_()); }
    public Vec3 m_177227_(Vec3 relative) { return relative.m_82520_(origin.m_123341_(), origin.m_123342_(), origin.m_123343_()); }

    public <E extends Entity> E m_177176_(EntityType<E> type, BlockPos relative) {
        E entity = type.m_20615_(level);
        BlockPos at = m_177449_(relative);
        entity.m_6034_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5);
        level.m_7967_(entity);
        return entity;
    }

    public void m_177245_(BlockPos relative, Block block) { level.m_46597_(m_177449_(relative), block.m_49966_()); }

    public void m_177208_(Block block, BlockPos relative) {
        // This fails with IllegalStateException here, where Minecraft throws its own GameTest
        // assertion exceptions.
        if (!level.m_8055_(m_177449_(relative)).m_60713_(block)) throw new IllegalStateException("Expected " + block + " at " + relative);
    }

    public void m_246336_(boolean condition, String message) {
        if (!condition) throw new IllegalStateException(message);
    }

    public void m_177127_(long tick, Runnable action) { tasks.add(new Task(tick, action)); }
    public void m_177306_(long delay, Runnable action) { tasks.add(new Task(level.m_46467_() + delay, action)); }
    public void m_177412_() { succeeded = true; }
}
