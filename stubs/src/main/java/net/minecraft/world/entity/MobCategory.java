// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.entity;

/**
 * Four of the game's categories, without its water, underground and axolotl ones or spawn caps.
 */
public enum MobCategory {
    MONSTER, CREATURE, AMBIENT, MISC
}
