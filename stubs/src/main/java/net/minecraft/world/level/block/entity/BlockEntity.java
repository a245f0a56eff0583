// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    protected final BlockPos worldPosition;
    protected Level level;

    /**
     * The state is ignored in this stub, while Minecraft keeps it on the block entity.
     */
    protected BlockEntity(BlockPos pos, BlockState state) { worldPosition = pos; }

    public void m_142339_(Level value) { level = value; }
}
