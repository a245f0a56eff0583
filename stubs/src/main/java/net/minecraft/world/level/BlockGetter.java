// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface BlockGetter {
    BlockState m_8055_(BlockPos pos);

    default FluidState m_6425_(BlockPos pos) { return new FluidState(!m_8055_(pos).m_60734_().properties().isLiquid()); }

    /**
     * Walks the cells the segment crosses, in order, and stops at the first one whose block has a
     * collision shape (every shape is a full cube here).
     */
    default BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.from, to = context.to, d = to.m_82546_(from);
        BlockPos cell = BlockPos.m_274446_(from);
        Direction face = Direction.m_122366_(-d.f_82479_, -d.f_82480_, -d.f_82481_);
        double t = 0;
        while (t <= 1) {
            // The context's block and fluid modes are ignored; the game tests the chosen shape and
            // may stop on fluids.
            if (m_8055_(cell).blocksMotion(this, cell)) return new BlockHitResult(from.m_82549_(d.m_82490_(t)), face, cell, false);
            double best = Double.POSITIVE_INFINITY;
            Direction next = null;
            for (Direction dir : new Direction[]{d.f_82479_ > 0 ? Direction.EAST : Direction.WEST,
                    d.f_82480_ > 0 ? Direction.UP : Direction.DOWN, d.f_82481_ > 0 ? Direction.SOUTH : Direction.NORTH}) {
                double speed = dir.getAxis(d), edge = dir.getAxis(Vec3.m_82512_(cell)) + 0.5 * Math.signum(speed);
                if (speed == 0) continue;
                double at = (edge - dir.getAxis(from)) / speed;
                if (at < best) {
                    best = at;
                    next = dir;
                }
            }
            if (next == null) break;
            t = best;
            cell = cell.m_121945_(next);
            face = next.m_122424_();
        }
        return BlockHitResult.miss(to, Direction.m_122366_(d.f_82479_, d.f_82480_, d.f_82481_), BlockPos.m_274446_(to));
    }
}
