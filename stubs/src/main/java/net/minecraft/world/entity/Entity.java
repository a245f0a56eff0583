// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.entity;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger IDS = new AtomicInteger();

    public int f_19797_;
    public int f_19802_;
    protected final SynchedEntityData f_19804_ = new SynchedEntityData();
    public boolean f_19864_;
    private final EntityType<?> type;
    private Level level;
    private final int id = IDS.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float xRot;
    private float yRot;
    private boolean removed;
    private boolean noGravity;
    private boolean invulnerable;
    private boolean silent;
    private boolean invisible;
    private boolean onGround;
    private boolean sprinting;
    private boolean shiftKeyDown;
    private int remainingFireTicks;
    private CompoundTag persistentData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        m_8097_();
    }

    protected void m_8097_() { }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public EntityType<?> m_6095_() { return type; }
    public Level m_9236_() { return level; }
    public MinecraftServer m_20194_() { return level.getServer(); }
    public DamageSources m_269291_() { return level.m_269111_(); }
    public SynchedEntityData m_20088_() { return f_19804_; }
    public int m_19879_() { return id; }
    public UUID m_20148_() { return uuid; }
    public Entity m_19749_() { return null; }
    public Entity m_20201_() { return this; }

    /**
     * Only the counters advance; unlike Minecraft's entity tick there is no movement, gravity,
     * fluid check or fire damage.
     */
    public void m_8119_() {
        f_19797_++;
        if (remainingFireTicks > 0) remainingFireTicks--;
        if (f_19802_ > 0) f_19802_--;
    }

    public void m_146870_() {
        removed = true;
        level.removeEntity(this);
    }

    public boolean m_213877_() { return removed; }
    public boolean m_6084_() { return !removed; }

    public Vec3 m_20182_() { return position; }
    public double m_20185_() { return position.f_82479_; }
    public double m_20186_() { return position.f_82480_; }
    public double m_20189_() { return position.f_82481_; }
    public BlockPos m_20183_() { return BlockPos.m_274446_(position); }
    public void m_6034_(double x, double y, double z) { position = new Vec3(x, y, z); }
    public void m_146884_(Vec3 pos) { m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_); }
    public double m_20238_(Vec3 to) { return position.m_82557_(to); }
    public double m_20280_(Entity other) { return position.m_82557_(other.position); }

    public float m_20205_() { return type.width; }
    public float m_20206_() { return type.height; }
    public float m_20192_() { return type.height * 0.85F; }
    public double m_20188_() { return position.f_82480_ + m_20192_(); }
    public Vec3 m_146892_() { return new Vec3(position.f_82479_, m_20188_(), position.f_82481_); }
    /**
     * partialTick is ignored because no previous position is kept, whereas Minecraft interpolates
     * between the old and new position.
     */
    public Vec3 m_20299_(float partialTick) { return m_146892_(); }

    public AABB m_20191_() {
        double half = m_20205_() / 2.0;
        return new AABB(position.f_82479_ - half, position.f_82480_, position.f_82481_ - half,
                position.f_82479_ + half, position.f_82480_ + m_20206_(), position.f_82481_ + half);
    }

    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 motion) { deltaMovement = motion; }
    public void m_20334_(double x, double y, double z) { m_20256_(new Vec3(x, y, z)); }

    public void m_5997_(double x, double y, double z) {
        deltaMovement = deltaMovement.m_82520_(x, y, z);
        f_19864_ = true;
    }

    public float m_146908_() { return yRot; }

    /** The horizontal direction faced, from the y rotation (0 is south). */
    public Direction m_6350_() { return new Direction[] {Direction.SOUTH, Direction.WEST, Direction.NORTH, Direction.EAST}[(int) Math.floor(yRot / 90.0 + 0.5) & 3]; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float rot) { yRot = rot; }
    public void m_146926_(float rot) { xRot = rot; }
    public Vec3 m_20154_() { return Vec3.m_82498_(xRot, yRot); }
    public Vec3 m_20252_(float partialTick) { return m_20154_(); }
    public Vec3 m_20289_(float partialTick) { return Vec3.m_82498_(xRot - 90.0F, yRot); }

    public boolean m_20068_() { return noGravity; }
    public void m_20242_(boolean value) { noGravity = value; }
    public boolean m_20147_() { return invulnerable; }
    public void m_20331_(boolean value) { invulnerable = value; }
    public void m_20225_(boolean value) { silent = value; }
    public boolean m_20145_() { return invisible; }
    public void m_6842_(boolean value) { invisible = value; }
    public void m_6853_(boolean value) { onGround = value; }
    public boolean m_20142_() { return sprinting; }
    public void m_6858_(boolean value) { sprinting = value; }
    public boolean m_6144_() { return shiftKeyDown; }
    public void m_20260_(boolean value) { shiftKeyDown = value; }

    public boolean m_5825_() { return type.fireImmune; }
    public boolean m_6060_() { return remainingFireTicks > 0 && !m_5825_(); }
    public int m_20094_() { return remainingFireTicks; }
    public void m_7311_(int ticks) { remainingFireTicks = ticks; }

    /**
     * Fire protection on armor does not shorten the time here, unlike Minecraft for living
     * entities.
     */
    public void m_20254_(int seconds) {
        int ticks = seconds * 20;
        if (remainingFireTicks < ticks) remainingFireTicks = ticks;
    }

    public boolean m_204029_(TagKey<Fluid> fluid) {
        // Any fluid at the eye block counts as water here, and every other fluid tag answers
        // false.
        return fluid.equals(FluidTags.f_13131_) && !level.m_6425_(BlockPos.m_274446_(m_146892_())).m_76178_();
    }

    public boolean m_6469_(DamageSource source, float amount) { return false; }
    public boolean m_6097_() { return true; }
    public boolean m_7313_(Entity attacker) { return false; }
    public boolean m_6128_() { return false; }
    public boolean m_6087_() { return false; }
    public boolean m_5833_() { return false; }
    public Iterable<ItemStack> m_6167_() { return List.of(); }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { }
    public void m_146850_(GameEvent event) { }
    public Packet<?> m_5654_() { return null; }

    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        if (!silent) level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), sound, SoundSource.NEUTRAL, volume, pitch);
    }

    public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_() || level.f_46443_) return null;
        ItemEntity item = new ItemEntity(level, m_20185_(), m_20186_(), m_20189_(), stack);
        item.m_32060_();
        level.m_7967_(item);
        return item;
    }

    /**
     * Writes only the UUID, the Forge data and subclass data, unlike Minecraft, which also saves
     * position, motion, rotation and flags.
     */
    public CompoundTag m_20240_(CompoundTag tag) {
        tag.m_128362_("UUID", uuid);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }

    public void m_7378_(CompoundTag tag) { }
    public void m_7380_(CompoundTag tag) { }
}
