// Plain stand-in for the host gun mod, written from this project's callers.
package ewewukek.musketmod;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class Sounds {
    public static final SoundEvent MUSKET_LOAD_0 = register("musket_load0");
    public static final SoundEvent MUSKET_LOAD_1 = register("musket_load1");
    public static final SoundEvent MUSKET_LOAD_2 = register("musket_load2");
    public static final SoundEvent MUSKET_READY = register("musket_ready");
    public static final SoundEvent MUSKET_FIRE = register("musket_fire");

    private static SoundEvent register(String name) {
        SoundEvent sound = SoundEvent.m_262824_(new ResourceLocation("musketmod", name));
        ForgeRegistries.SOUND_EVENTS.register(sound.location(), sound);
        return sound;
    }
}
