// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.sounds.SoundEvent;

public class BuiltInRegistries {
    public static final Registry<SoundEvent> f_256894_ = new Registry<>() { };
}
