/*
 * Exposes four operations: three take a DamageSource, for base death handling, armor damage by an
 * amount and playing the damage sound, and a fourth reports whether death has started.
 */
package net.daldefen.ultimatemusket.compat;

import net.minecraft.world.damagesource.DamageSource;

public interface VoidLivingAccess {
    void ultimateMusket$baseDie(DamageSource source);
    void ultimateMusket$hurtArmor(DamageSource source, float amount);
    boolean ultimateMusket$deathStarted();
    void ultimateMusket$playDamageSound(DamageSource source, boolean actuallyHurt);
}
