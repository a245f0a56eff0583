// Plain stand-in for the host gun mod, written from this project's callers.
package ewewukek.musketmod;

public class Config {
    public static float bulletMaxDistance = 256.0F;
    public static float bulletSpeed = 180.0F;
    public static float musketDamage = 16.0F;
    public static float damagePerPowerLevel = 1.5F;
    public static float headshotDamageMultiplier = 1.5F;
}
