// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.server.level;

import net.minecraft.network.protocol.game.ClientboundCooldownPacket;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemCooldowns;

/** A server player's item cooldowns: each start and end is sent to the player's client. */
public class ServerItemCooldowns extends ItemCooldowns {
    private final ServerPlayer player;

    public ServerItemCooldowns(ServerPlayer player) { this.player = player; }

    @Override protected void onCooldownStarted(Item item, int ticks) { player.f_8906_.m_9829_(new ClientboundCooldownPacket(item, ticks)); }
    @Override protected void onCooldownEnded(Item item) { player.f_8906_.m_9829_(new ClientboundCooldownPacket(item, 0)); }
}
