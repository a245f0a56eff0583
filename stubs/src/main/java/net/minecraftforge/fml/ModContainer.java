// Plain stand-in for the host: Forge, written from this project's callers.
package net.minecraftforge.fml;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraftforge.fml.config.ModConfig;

public class ModContainer {
    private final String modId;
    private final Map<Class<?>, Supplier<?>> extensionPoints = new HashMap<>();
    final Map<ModConfig.Type, ModConfig> configs = new HashMap<>();

    public ModContainer(String modId) { this.modId = modId; }

    public String getModId() { return modId; }

    public <T> void registerExtensionPoint(Class<T> point, Supplier<T> extension) { extensionPoints.put(point, extension); }

    @SuppressWarnings("unchecked")
    public <T> Optional<T> getCustomExtension(Class<T> point) { return Optional.ofNullable(extensionPoints.get(point)).map(s -> (T) s.get()); }

    public void addConfig(ModConfig config) { configs.put(config.getType(), config); }

    public Optional<ModConfig> getConfig(ModConfig.Type type) { return Optional.ofNullable(configs.get(type)); }
}
