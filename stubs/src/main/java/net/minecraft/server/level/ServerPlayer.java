// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl();
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode(this);

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) { super(level, profile); }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    /**
     * Sends no packet, unlike Minecraft, which tells the client of the new game mode.
     */
    public boolean m_143403_(GameType type) {
        if (type == f_8941_.m_9290_()) return false;
        f_8941_.type = type;
        m_150110_().f_35937_ = type == GameType.CREATIVE;
        m_150110_().f_35934_ = type == GameType.CREATIVE || type == GameType.SPECTATOR;
        return true;
    }

    @Override protected ItemCooldowns createItemCooldowns() { return new ServerItemCooldowns(this); }

    @Override public boolean m_5833_() { return f_8941_.m_9290_() == GameType.SPECTATOR; }

    @Override public Packet<?> m_5654_() { return null; }
}
