// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;

public class ServerGamePacketListenerImpl implements ServerPlayerConnection {
    /** Every packet sent to this player, in order, so a run can read what the client received. */
    public final List<Packet<?>> sent = new ArrayList<>();

    @Override public void m_9829_(Packet<?> packet) { sent.add(packet); }
}
