// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.BlockState;

public class ServerPlayerGameMode {
    private final ServerPlayer player;
    GameType type = GameType.SURVIVAL;

    ServerPlayerGameMode(ServerPlayer player) { this.player = player; }

    public GameType m_9290_() { return type; }

    /** Breaks the block and drops its item when no tool is needed or the held one is correct. */
    public boolean m_9280_(BlockPos pos) {
        BlockState state = player.m_9236_().m_8055_(pos);
        if (state.m_60795_()) return false;
        ItemStack tool = player.m_21205_();
        player.m_9236_().m_7471_(pos, false);
        if (!state.m_60734_().properties().requiresCorrectToolForDrops() || tool.m_41735_(state)) {
            state.m_60734_().dropFor(player.m_9236_(), pos);
        }
        return true;
    }
}
