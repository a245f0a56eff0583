// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.damagesource;

public class CombatRules {
    public static float m_19272_(float damage, float armor, float toughness) {
        float f = 2.0F + toughness / 4.0F;
        float effective = Math.max(armor - damage / f, armor * 0.2F);
        return damage * (1.0F - Math.min(20.0F, effective) / 25.0F);
    }
}
