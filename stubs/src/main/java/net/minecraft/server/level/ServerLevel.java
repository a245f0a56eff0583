// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class ServerLevel extends Level {
    private record ScheduledTick(BlockPos pos, Block block, long at) {}

    private final RecipeManager recipes;
    private final ServerChunkCache chunks = new ServerChunkCache(this);
    private final List<ScheduledTick> scheduled = new ArrayList<>();

    public ServerLevel(MinecraftServer server, RecipeManager recipes) {
        super(server, false);
        this.recipes = recipes;
    }

    /** One server tick: the level tick events around entity ticks and due block ticks. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, this));
        gameTime++;
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.m_213877_()) entity.m_8119_();
        }
        for (ScheduledTick tick : List.copyOf(scheduled)) {
            if (tick.at > gameTime) continue;
            scheduled.remove(tick);
            BlockState state = m_8055_(tick.pos);
            if (state.m_60713_(tick.block)) tick.block.m_213897_(state, this, tick.pos, f_46441_);
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, this));
    }

    @Override public void m_186460_(BlockPos pos, Block block, int delay) { scheduled.add(new ScheduledTick(pos, block, gameTime + delay)); }

    @Override
    public List<ServerPlayer> m_6907_() { return entities.stream().filter(e -> e instanceof ServerPlayer).map(e -> (ServerPlayer) e).toList(); }

    public Iterable<Entity> m_8583_() { return List.copyOf(entities); }

    /**
     * Sends no packet and ignores distance, unlike Minecraft, which also needs the player in range
     * and sends a particle packet.
     */
    public <T extends ParticleOptions> boolean m_8624_(ServerPlayer player, T particle, boolean force, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return player.m_9236_() == this;
    }

    /**
     * Counts every player and sends nothing, whereas Minecraft sends a packet to players in range
     * and counts those.
     */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return m_6907_().size();
    }

    public Entity m_8791_(UUID id) { return entities.stream().filter(e -> e.m_20148_().equals(id)).findFirst().orElse(null); }

    @Override public RecipeManager m_7465_() { return recipes; }

    @Override public ServerChunkCache m_7726_() { return chunks; }
}
