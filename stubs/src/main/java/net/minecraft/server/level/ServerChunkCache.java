// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.server.level;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.chunk.ChunkSource;

public class ServerChunkCache extends ChunkSource {
    private final ServerLevel level;

    ServerChunkCache(ServerLevel level) { this.level = level; }

    /** Sends to every player of the level, which all track every entity in the stand-in's small world. */
    public void m_8394_(Entity entity, Packet<?> packet) {
        // A player entity also receives its own packet here, unlike Minecraft's broadcast, which
        // skips the entity itself.
        for (ServerPlayer player : level.m_6907_()) player.f_8906_.m_9829_(packet);
    }
}
