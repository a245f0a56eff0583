// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.core;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public interface BlockSource extends Position {
    BlockPos m_7961_();

    BlockState m_6414_();

    ServerLevel m_7727_();

    <T extends BlockEntity> T m_8118_();
}
