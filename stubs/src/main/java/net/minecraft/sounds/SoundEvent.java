// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public record SoundEvent(ResourceLocation location, float range) {
    public static SoundEvent m_262824_(ResourceLocation location) { return new SoundEvent(location, 16.0F); }
    public static SoundEvent m_262856_(ResourceLocation location, float range) { return new SoundEvent(location, range); }
}
