// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.item.alchemy;

import java.util.List;

import net.minecraft.world.effect.MobEffectInstance;

/**
 * Carries its own id, where the game's potion takes its name from the registry.
 */
public record Potion(String id, List<MobEffectInstance> effects) {
}
