// Plain stand-in for the host: Forge, written from this project's callers.
package net.minecraftforge.common;

import net.minecraft.world.Container;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.AnvilUpdateEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;

public class ForgeHooks {
    /**
     * Every entity goes through the event here; Forge returns true for players without posting it.
     */
    public static boolean onLivingAttack(LivingEntity entity, DamageSource source, float amount) {
        return !MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(entity, source, amount));
    }

    public static float onLivingHurt(LivingEntity entity, DamageSource source, float amount) {
        LivingHurtEvent event = new LivingHurtEvent(entity, source, amount);
        return MinecraftForge.EVENT_BUS.post(event) ? 0 : event.getAmount();
    }

    public static float onLivingDamage(LivingEntity entity, DamageSource source, float amount) {
        LivingDamageEvent event = new LivingDamageEvent(entity, source, amount);
        return MinecraftForge.EVENT_BUS.post(event) ? 0 : event.getAmount();
    }

    public static boolean onLivingDeath(LivingEntity entity, DamageSource source) {
        return MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(entity, source));
    }

    public static LivingKnockBackEvent onLivingKnockBack(LivingEntity target, float strength, double ratioX, double ratioZ) {
        LivingKnockBackEvent event = new LivingKnockBackEvent(target, strength, ratioX, ratioZ);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    public static boolean onLivingTick(LivingEntity entity) { return MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(entity)); }

    public static LivingChangeTargetEvent onLivingChangeTarget(LivingEntity entity, LivingEntity target, LivingChangeTargetEvent.LivingTargetType type) {
        LivingChangeTargetEvent event = new LivingChangeTargetEvent(entity, target, type);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    /**
     * Only the event decides; Forge also lets the main-hand item's onLeftClickEntity veto the
     * attack.
     */
    public static boolean onPlayerAttackTarget(Player player, Entity target) {
        return !MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(player, target));
    }

    /** False when the event settled the anvil: cancelled (no output) or an output set by a listener. */
    public static boolean onAnvilChange(AnvilMenu menu, ItemStack left, ItemStack right, Container output, String name, int baseCost, Player player) {
        AnvilUpdateEvent event = new AnvilUpdateEvent(left, right, name, baseCost, player);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            output.m_6836_(0, ItemStack.f_41583_);
            return false;
        }
        if (event.getOutput().m_41619_()) return true;
        output.m_6836_(0, event.getOutput());
        menu.setMaximumCost(event.getCost());
        menu.f_39000_ = event.getMaterialCost();
        return false;
    }
}
