// Plain stand-in for the host: Forge's registries, written from this project's callers.
package net.minecraftforge.registries;

import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<T> {
    ResourceKey<Registry<T>> getRegistryKey();

    void register(ResourceLocation key, T value);

    T getValue(ResourceLocation key);

    ResourceLocation getKey(T value);

    boolean containsKey(ResourceLocation key);

    Set<Map.Entry<ResourceKey<T>, T>> getEntries();
}
