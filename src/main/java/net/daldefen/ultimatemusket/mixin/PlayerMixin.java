/*
 * Replaces four kinds of call inside Player.m_5706_ with answers from VoidReachDamage: the Forge
 * attack-target hook, the target's m_6097_ and m_7313_ checks, and each m_6469_ hit. m_5706_ asks
 * these gates before it reaches the damage calls, so opening them lets the attack go on to its
 * hits. Calls typed on Entity and on LivingEntity are different targets, so the hurt call needs
 * two handlers.
 */
package net.daldefen.ultimatemusket.mixin;

import net.daldefen.ultimatemusket.event.VoidReachDamage;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Lets a void reach melee attack past the attack event, unattackable and attack-skipping targets,
 * and deals its hits through void reach damage.
 */
@Mixin(value = Player.class, remap = false)
public abstract class PlayerMixin {
    /**
     * m_5706_ acts on whatever VoidReachDamage.allowAttack returns in place of
     * ForgeHooks.onPlayerAttackTarget's boolean.
     */
    @Redirect(method = "m_5706_", at = @At(value = "INVOKE", target = "Lnet/minecraftforge/common/ForgeHooks;onPlayerAttackTarget(Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/entity/Entity;)Z"))
    private boolean ultimatemusket$allowAttack(Player player, Entity target) {
        return VoidReachDamage.allowAttack(player, target);
    }

    /**
     * m_6097_ takes no argument, so the attacking player is added here through the cast of this.
     */
    @Redirect(method = "m_5706_", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Entity;m_6097_()Z"))
    private boolean ultimatemusket$attackable(Entity target) {
        return VoidReachDamage.attackable(target, (Player) (Object) this);
    }

    /**
     * Mixin passes the receiver of m_7313_ first and the call's own argument second; the order
     * must match the descriptor.
     */
    @Redirect(method = "m_5706_", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Entity;m_7313_(Lnet/minecraft/world/entity/Entity;)Z"))
    private boolean ultimatemusket$skipAttack(Entity target, Entity player) {
        return VoidReachDamage.skipAttack(target, player);
    }

    @Redirect(method = "m_5706_", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Entity;m_6469_(Lnet/minecraft/world/damagesource/DamageSource;F)Z"))
    private boolean ultimatemusket$hurt(Entity target, DamageSource source, float amount) {
        // Matches only m_6469_ calls compiled against Entity.
        return VoidReachDamage.hurt(target, source, amount);
    }

    // The sweep's hits on the mobs beside the target.
    @Redirect(method = "m_5706_", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;m_6469_(Lnet/minecraft/world/damagesource/DamageSource;F)Z"))
    private boolean ultimatemusket$sweep(LivingEntity target, DamageSource source, float amount) {
        // Needed apart from the Entity-typed handler because this call's owner is LivingEntity; it
        // routes the same way.
        return VoidReachDamage.hurt(target, source, amount);
    }
}
