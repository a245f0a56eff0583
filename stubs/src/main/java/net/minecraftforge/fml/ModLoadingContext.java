// Plain stand-in for the host: Forge, written from this project's callers.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private ModContainer active;

    public static ModLoadingContext get() { return INSTANCE; }

    public void setActiveContainer(ModContainer container) { active = container; }

    public <T> void registerExtensionPoint(Class<T> point, Supplier<T> extension) { active.registerExtensionPoint(point, extension); }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) { active.addConfig(new ModConfig(type, spec, active.getModId())); }
}
