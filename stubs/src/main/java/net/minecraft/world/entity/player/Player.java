// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.event.ForgeEventFactory;

public abstract class Player extends LivingEntity {
    public int f_36078_;
    public int f_36079_;
    public float f_36080_;
    public AbstractContainerMenu f_36096_;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = createItemCooldowns();
    private final GameProfile profile;

    protected Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.profile = profile;
        m_21051_(Attributes.f_22281_).m_22100_(1.0);
        f_36096_ = new InventoryMenu(inventory);
    }

    public GameProfile m_36316_() { return profile; }
    public Inventory m_150109_() { return inventory; }
    public Abilities m_150110_() { return abilities; }
    public ItemCooldowns m_36335_() { return cooldowns; }
    protected ItemCooldowns createItemCooldowns() { return new ItemCooldowns(); }
    @Override public float m_20192_() { return 1.62F; }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.ordinal() - 2);
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(slot.ordinal() - 2, stack);
        }
    }

    @Override
    public void m_8119_() {
        ForgeEventFactory.onPlayerPreTick(this);
        super.m_8119_();
        cooldowns.m_41518_();
        ForgeEventFactory.onPlayerPostTick(this);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) { return !abilities.f_35934_ && super.m_6469_(source, amount); }

    /**
     * A melee hit: full damage once the attack strength has recharged, +1 knockback when sprinting;
     * a full-strength hit with a sweeping weapon, not sprinting, also sweeps the mobs beside the target.
     */
    public void m_5706_(Entity target) {
        if (!ForgeHooks.onPlayerAttackTarget(this, target)) return;
        if (!target.m_6097_() || target.m_7313_(this)) return;
        // Minecraft divides by a recharge time taken from the attack speed attribute; this stub
        // always uses 5 ticks.
        float strength = Math.min(1.0F, (f_20922_ + 0.5F) / 5.0F);
        // Minecraft also adds enchantment damage and a 1.5 times critical hit while falling; this
        // stub adds neither.
        float damage = (float) m_21133_(Attributes.f_22281_) * (0.2F + strength * strength * 0.8F);
        f_20922_ = 0;
        boolean full = strength > 0.9F;
        int knockback = m_20142_() && full ? 1 : 0;
        // Minecraft also requires being on the ground and moving slowly to sweep.
        boolean sweep = full && knockback == 0 && m_21205_().canPerformAction(ToolActions.SWORD_SWEEP);
        double yaw = Math.toRadians(m_146908_());
        if (damage <= 0 || !target.m_6469_(m_269291_().m_269075_(this), damage)) return;
        if (knockback > 0 && target instanceof LivingEntity living) {
            living.m_147240_(knockback * 0.5, Math.sin(yaw), -Math.cos(yaw));
            m_6858_(false);
        }
        if (!sweep) return;
        int sweeping = EnchantmentHelper.m_44843_(Enchantments.f_44983_, m_21205_());
        for (LivingEntity other : m_9236_().m_45976_(LivingEntity.class, target.m_20191_().m_82377_(1.0, 0.25, 1.0))) {
            if (other != this && other != target && m_20280_(other) < 9.0) {
                other.m_147240_(0.4, Math.sin(yaw), -Math.cos(yaw));
                other.m_6469_(m_269291_().m_269075_(this), 1.0F + sweeping / (sweeping + 1.0F) * damage);
            }
        }
    }

    /**
     * Minecraft clamps the total and, for negative points, takes levels away; this stub never
     * lowers a level.
     */
    public void m_6756_(int points) {
        f_36079_ += points;
        f_36080_ += (float) points / m_36323_();
        while (f_36080_ >= 1.0F) {
            f_36080_ = (f_36080_ - 1.0F) * m_36323_();
            f_36078_++;
            f_36080_ /= m_36323_();
        }
    }

    public int m_36323_() { return f_36078_ >= 30 ? 112 + (f_36078_ - 30) * 9 : f_36078_ >= 15 ? 37 + (f_36078_ - 15) * 5 : 7 + f_36078_ * 2; }

    /**
     * Minecraft refuses between teammates when friendly fire is off; this stub always allows it.
     */
    public boolean m_7099_(Player other) { return true; }
}
