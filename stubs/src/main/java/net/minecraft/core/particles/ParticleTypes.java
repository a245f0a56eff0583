// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.core.particles;

/**
 * These are records that are equal by name, whereas Minecraft's particle types are registered
 * singletons compared by identity.
 */
public class ParticleTypes {
    public static final SimpleParticleType f_123744_ = new SimpleParticleType("flame");
    public static final SimpleParticleType f_123745_ = new SimpleParticleType("soul_fire_flame");
    public static final SimpleParticleType f_123762_ = new SimpleParticleType("smoke");
    public static final SimpleParticleType f_123771_ = new SimpleParticleType("witch");
    public static final SimpleParticleType f_123810_ = new SimpleParticleType("end_rod");
    public static final SimpleParticleType f_235898_ = new SimpleParticleType("sculk_soul");
}
