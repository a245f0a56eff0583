// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.CombatTracker;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;

/**
 * Follows the game's Forge-patched order for effects, item use and damage, but leaves out
 * enchantments, shields, totems and sounds.
 */
public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> f_20961_ = SynchedEntityData.m_135353_(LivingEntity.class, EntityDataSerializers.FLOAT);

    protected int f_20889_;
    public int f_20916_;
    public int f_20917_;
    protected int f_20922_;
    protected boolean f_20890_;
    private final AttributeMap attributes = new AttributeMap(Attributes.f_22276_, Attributes.f_22278_, Attributes.f_22279_,
            Attributes.f_22281_, Attributes.f_22284_, Attributes.f_22285_, ForgeMod.ENTITY_REACH.get());
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private final CombatTracker combatTracker = new CombatTracker();
    private final Brain<LivingEntity> brain = new Brain<>();
    private final RandomSource random = RandomSource.create(m_19879_());
    private float lastHurt;
    private float absorption;
    private LivingEntity lastHurtByMob;
    private Player lastHurtByPlayer;
    private ItemStack useItem = ItemStack.f_41583_;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private int useItemRemaining;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        m_21153_(m_21233_());
    }

    @Override
    protected void m_8097_() { f_19804_.m_135372_(f_20961_, 1.0F); }

    public AttributeMap m_21204_() { return attributes; }
    public AttributeInstance m_21051_(Attribute attribute) { return attributes.m_22146_(attribute); }

    public double m_21133_(Attribute attribute) {
        AttributeInstance instance = m_21051_(attribute);
        // Returns 0 for an attribute outside the fixed map, where the game throws
        // IllegalArgumentException.
        return instance == null ? 0 : instance.m_22135_();
    }

    public float m_21223_() { return f_19804_.m_135370_(f_20961_); }
    public void m_21153_(float health) { f_19804_.m_135381_(f_20961_, Math.max(0, Math.min(health, m_21233_()))); }
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }

    public void m_5634_(float amount) {
        // No LivingHealEvent is posted here, unlike the Forge-patched game.
        if (m_21223_() > 0) m_21153_(m_21223_() + amount);
    }

    public float m_6103_() { return absorption; }
    public void m_7911_(float amount) { absorption = Math.max(0, amount); }
    public int m_21230_() { return (int) Math.floor(m_21133_(Attributes.f_22284_)); }
    public CombatTracker m_21231_() { return combatTracker; }
    public RandomSource m_217043_() { return random; }
    public Brain<?> m_6274_() { return brain; }
    public boolean m_21224_() { return m_21223_() <= 0; }
    @Override public boolean m_6084_() { return !m_213877_() && m_21223_() > 0; }
    @Override public boolean m_6087_() { return !m_213877_(); }

    public void m_6703_(LivingEntity attacker) { lastHurtByMob = attacker; }

    public void m_6598_(Player player) {
        lastHurtByPlayer = player;
        f_20889_ = 100;
    }

    public LivingEntity m_21232_() { return lastHurtByPlayer != null ? lastHurtByPlayer : lastHurtByMob; }

    // Effects, with Forge's Applicable, Added, Remove and Expired events.

    public Collection<MobEffectInstance> m_21220_() { return effects.values(); }
    public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); }
    public MobEffectInstance m_21124_(MobEffect effect) { return effects.get(effect); }
    public boolean m_7292_(MobEffectInstance effect) { return m_147207_(effect, null); }

    public boolean m_147207_(MobEffectInstance effect, Entity source) {
        MobEffectEvent.Applicable applicable = new MobEffectEvent.Applicable(this, effect);
        MinecraftForge.EVENT_BUS.post(applicable);
        if (applicable.getResult() == net.minecraftforge.eventbus.api.Event.Result.DENY) return false;
        MobEffectInstance old = effects.get(effect.m_19544_());
        MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Added(this, old, effect, source));
        if (old == null) {
            // Stored without applying the effect's attribute modifiers, which the game does on add
            // and undoes on removal.
            effects.put(effect.m_19544_(), effect);
            return true;
        }
        return old.m_19558_(effect);
    }

    public boolean m_21195_(MobEffect effect) {
        if (MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, effect))) return false;
        return effects.remove(effect) != null;
    }

    public boolean m_21219_() {
        boolean removed = false;
        for (MobEffect effect : List.copyOf(effects.keySet())) removed |= m_21195_(effect);
        return removed;
    }

    // Equipment; item attribute modifiers follow the stacks each tick, as in the game.

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    @Override public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }
    public ItemStack m_21120_(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? m_21205_() : m_21206_(); }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    @Override public Iterable<ItemStack> m_6167_() { return List.of(m_21205_(), m_21206_()); }

    public void m_21190_(InteractionHand hand) { }

    /**
     * No LivingEquipmentChangeEvent is posted for changed slots, unlike the Forge-patched game.
     */
    private void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack last = lastEquipment.getOrDefault(slot, ItemStack.f_41583_), now = m_6844_(slot);
            if (ItemStack.m_41728_(last, now)) continue;
            if (!last.m_41619_()) attributes.m_22161_(last.m_41638_(slot));
            if (!now.m_41619_()) attributes.m_22178_(now.m_41638_(slot));
            lastEquipment.put(slot, now.m_41777_());
        }
    }

    // Using an item, with Forge's use-item events.

    public boolean m_6117_() { return !useItem.m_41619_(); }
    public InteractionHand m_7655_() { return usedHand; }

    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || m_6117_()) return;
        int duration = ForgeEventFactory.onItemUseStart(this, stack, stack.m_41779_());
        if (duration <= 0) return;
        useItem = stack;
        usedHand = hand;
        useItemRemaining = duration;
    }

    public void m_21253_() {
        if (!useItem.m_41619_() && !ForgeEventFactory.onUseItemStop(this, useItem, useItemRemaining)) {
            useItem.m_41674_(m_9236_(), this, useItemRemaining);
        }
        m_5810_();
    }

    public void m_5810_() {
        useItem = ItemStack.f_41583_;
        useItemRemaining = 0;
    }

    private void updateUsingItem() {
        if (!m_6117_()) return;
        if (m_21120_(usedHand) != useItem) {
            m_5810_();
            return;
        }
        useItemRemaining = ForgeEventFactory.onItemUseTick(this, useItem, useItemRemaining);
        if (useItemRemaining > 0) useItem.m_41731_(m_9236_(), this, useItemRemaining);
        // At zero the use just stops; the game instead finishes it, as when food is eaten.
        if (--useItemRemaining <= 0) m_5810_();
    }

    @Override
    public void m_8119_() {
        if (ForgeHooks.onLivingTick(this)) return;
        super.m_8119_();
        detectEquipmentUpdates();
        updateUsingItem();
        if (f_20916_ > 0) f_20916_--;
        if (f_20889_ > 0) f_20889_--;
        ++f_20922_;
        for (MobEffectInstance effect : List.copyOf(effects.values())) {
            if (!effect.tick()) {
                MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Expired(this, effect));
                effects.remove(effect.m_19544_());
            }
        }
    }

    // Damage, in Forge's order: attack, hurt, armor, damage, health, death.

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (!ForgeHooks.onLivingAttack(this, source, amount)) return false;
        if (m_9236_().f_46443_ || m_20147_() || m_213877_() || m_21224_()) return false;
        if (source.m_269533_(DamageTypeTags.IS_FIRE) && m_21023_(MobEffects.f_19607_)) return false;
        // No bypass for damage types tagged to ignore the cooldown, unlike the game.
        if (f_19802_ > 10) {
            if (amount <= lastHurt) return false;
            m_6475_(source, amount - lastHurt);
        } else {
            f_19802_ = 20;
            f_20916_ = f_20917_ = 10;
            m_6475_(source, amount);
        }
        lastHurt = amount;
        Entity attacker = source.m_7639_();
        if (attacker instanceof LivingEntity living) m_6703_(living);
        if (attacker instanceof Player player) m_6598_(player);
        // Knockback also follows the top-up hit inside the cooldown, where the game pushes only on
        // a fresh hit.
        if (attacker != null) {
            Vec3 away = attacker.m_20182_().m_82546_(m_20182_());
            m_147240_(0.4, away.f_82479_, away.f_82481_);
        }
        // No totem check before death, unlike the game.
        if (m_21224_()) m_6667_(source);
        return true;
    }

    protected void m_6475_(DamageSource source, float amount) {
        amount = ForgeHooks.onLivingHurt(this, source, amount);
        if (amount <= 0) return;
        if (!source.m_269533_(DamageTypeTags.BYPASSES_ARMOR)) {
            m_6472_(source, amount);
            amount = CombatRules.m_19272_(amount, m_21230_(), (float) m_21133_(Attributes.f_22285_));
        }
        MobEffectInstance resistance = m_21124_(MobEffects.f_19606_);
        // Applied even to damage tagged to bypass resistance, unlike the game; amplifier 0 turns
        // 10 damage into 8.
        if (resistance != null) amount = Math.max(amount * (25 - (resistance.m_19564_() + 1) * 5) / 25.0F, 0);
        float absorbed = Math.min(amount, absorption);
        amount -= absorbed;
        absorption -= absorbed;
        amount = ForgeHooks.onLivingDamage(this, source, amount);
        if (amount != 0) {
            combatTracker.m_289194_(source, amount);
            m_21153_(m_21223_() - amount);
            m_146850_(GameEvent.f_223706_);
        }
    }

    /** Armor items lose durability from the hit; the stand-in's mobs wear nothing that breaks. */
    protected void m_6472_(DamageSource source, float amount) { }

    public void m_6667_(DamageSource source) {
        if (ForgeHooks.onLivingDeath(this, source)) return;
        if (m_213877_() || f_20890_) return;
        f_20890_ = true;
        m_6668_(source);
    }

    /** The stand-in's mobs have no loot tables, so there is nothing to drop. */
    protected void m_6668_(DamageSource source) { }

    protected SoundEvent m_5592_() { return null; }
    /**
     * Null, so hurts are silent, where the game's default is a generic hurt sound.
     */
    protected SoundEvent m_7975_(DamageSource source) { return null; }
    protected float m_6121_() { return 1.0F; }
    public float m_6100_() { return 1.0F; }

    protected void m_6677_(DamageSource source) {
        SoundEvent sound = m_7975_(source);
        if (sound != null) m_5496_(sound, m_6121_(), m_6100_());
    }

    public void m_147240_(double strength, double x, double z) {
        LivingKnockBackEvent event = ForgeHooks.onLivingKnockBack(this, (float) strength, x, z);
        if (event.isCanceled()) return;
        strength = event.getStrength() * (1 - m_21133_(Attributes.f_22278_));
        if (strength <= 0) return;
        f_19864_ = true;
        Vec3 motion = m_20184_();
        Vec3 push = new Vec3(event.getRatioX(), 0, event.getRatioZ()).m_82541_().m_82490_(strength);
        // Lifts even in mid-air; the game keeps vertical speed unless on the ground.
        m_20334_(motion.f_82479_ / 2 - push.f_82479_, Math.min(0.4, motion.f_82480_ / 2 + strength), motion.f_82481_ / 2 - push.f_82481_);
    }

    /** Lands on the first block with a collision shape below the spot; false over the void. */
    public boolean m_20984_(double x, double y, double z, boolean particles) {
        // Moves without the game's check for collisions or liquid at the landing spot, and the
        // particles flag is ignored.
        for (net.minecraft.core.BlockPos pos = net.minecraft.core.BlockPos.m_274446_(new Vec3(x, y, z)); pos.m_123342_() > m_9236_().m_141937_(); pos = pos.m_7495_()) {
            if (m_9236_().m_8055_(pos.m_7495_()).blocksMotion(m_9236_(), pos.m_7495_())) {
                m_6034_(x, pos.m_123342_(), z);
                return true;
            }
        }
        return false;
    }

    public void m_7910_(float speed) { }
}
