// Plain stand-in for the host: Minecraft, written from this project's callers (a block map and an entity list).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public abstract class Level implements BlockGetter {
    /**
     * Seeded with 0, so runs draw the same numbers; the game's world random is unseeded.
     */
    public final RandomSource f_46441_ = RandomSource.create(0);
    public final boolean f_46443_;
    protected final MinecraftServer server;
    protected final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final DamageSources damageSources = new DamageSources();
    private final WorldBorder border = new WorldBorder();
    /** Every sound played, in order, so a run can read what was heard. */
    public final List<SoundEvent> playedSounds = new ArrayList<>();
    protected long gameTime;

    protected Level(MinecraftServer server, boolean clientSide) {
        this.server = server;
        this.f_46443_ = clientSide;
    }

    public MinecraftServer getServer() { return server; }

    /**
     * Fixed to the overworld's range; the game reads it from the dimension type.
     */
    public int m_141937_() { return -64; }
    public int m_151558_() { return 320; }
    public boolean m_151570_(BlockPos pos) { return pos.m_123342_() < m_141937_() || pos.m_123342_() >= m_151558_(); }
    /**
     * Checks the world border here, where the game checks a fixed horizontal limit of 30,000,000.
     */
    public boolean m_46739_(BlockPos pos) { return !m_151570_(pos) && border.m_61937_(pos); }
    /**
     * Every position counts as loaded here.
     */
    public boolean m_46805_(BlockPos pos) { return true; }
    public WorldBorder m_6857_() { return border; }

    /**
     * Scheduled ticks are dropped; the game runs them after the delay.
     */
    public void m_186460_(BlockPos pos, Block block, int delay) { }

    public RandomSource m_213780_() { return f_46441_; }

    public Explosion m_254849_(Entity source, double x, double y, double z, float power, Level.ExplosionInteraction interaction) {
        return m_255391_(source, x, y, z, power, false, interaction);
    }

    /**
     * Fire and the interaction are ignored and no block breaks, unlike the game.
     */
    public Explosion m_255391_(Entity source, double x, double y, double z, float power, boolean fire, Level.ExplosionInteraction interaction) {
        Explosion explosion = new Explosion(this, source, x, y, z, power);
        explosion.m_46061_();
        return explosion;
    }

    public void m_262808_(Player player, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch, long seed) {
        playedSounds.add(sound.get());
    }

    public DamageSources m_269111_() { return damageSources; }

    public void m_269196_(Entity entity, DamageSource source) { }

    public long m_46467_() { return gameTime; }

    @Override public BlockState m_8055_(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_()); }

    public boolean m_46597_(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); }

    /**
     * Flags are ignored and neighbours are not updated, unlike the game.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (!m_46739_(pos)) return false;
        BlockState old = m_8055_(pos);
        if (state.m_60795_()) blocks.remove(pos);
        else blocks.put(pos, state);
        if (!old.equals(state)) state.m_60734_().m_6807_(state, this, pos, old, false);
        return true;
    }

    /**
     * Always leaves air; the game leaves a fluid's block where fluid stood.
     */
    public boolean m_7471_(BlockPos pos, boolean moving) { return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3); }

    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) { playedSounds.add(sound); }

    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) { playedSounds.add(sound); }

    public boolean m_5776_() { return f_46443_; }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { return m_6443_(type, box, e -> true); }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity entity : List.copyOf(entities)) {
            if (type.isInstance(entity) && !entity.m_213877_() && entity.m_20191_().intersects(box) && predicate.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> predicate) {
        return m_6443_(Entity.class, box, e -> e != except && predicate.test(e));
    }

    public Entity m_6815_(int id) {
        return entities.stream().filter(e -> e.m_19879_() == id).findFirst().orElse(null);
    }

    public List<? extends Player> m_6907_() { return entities.stream().filter(e -> e instanceof Player).map(e -> (Player) e).toList(); }

    public abstract RecipeManager m_7465_();

    public abstract ChunkSource m_7726_();

    public boolean m_7967_(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.add(entity);
        return true;
    }

    public void removeEntity(Entity entity) { entities.remove(entity); }

    /**
     * Gives an empty registry access here, where the game gives the world's registries.
     */
    public RegistryAccess m_9598_() { return RegistryAccess.EMPTY; }

    public enum ExplosionInteraction {
        NONE, BLOCK, MOB, TNT
    }
}
