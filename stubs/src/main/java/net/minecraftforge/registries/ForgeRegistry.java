// Plain stand-in for the host: Forge's registries, a map keyed by ResourceLocation.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class ForgeRegistry<T> implements IForgeRegistry<T>, Registry<T> {
    private final ResourceKey<Registry<T>> key;
    private final Map<ResourceLocation, T> values = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> keys = new HashMap<>();
    private final Map<TagKey<T>, Set<T>> tags = new HashMap<>();

    ForgeRegistry(String name) { key = ResourceKey.createRegistryKey(new ResourceLocation(name)); }

    @Override public ResourceKey<Registry<T>> getRegistryKey() { return key; }

    @Override
    public synchronized void register(ResourceLocation id, T value) {
        if (values.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.m_135782_());
        values.put(id, value);
        keys.put(value, id);
    }

    public void bindTag(TagKey<T> tag, Set<T> values) { tags.put(tag, values); }

    public boolean isIn(TagKey<T> tag, T value) { return tags.getOrDefault(tag, Set.of()).contains(value); }

    /**
     * An unknown id gives null here even for items and blocks, where Forge returns the registry's
     * default, air.
     */
    @Override public T getValue(ResourceLocation id) { return values.get(id); }
    @Override public ResourceLocation getKey(T value) { return keys.get(value); }
    @Override public boolean containsKey(ResourceLocation id) { return values.containsKey(id); }

    @Override
    public Set<Map.Entry<ResourceKey<T>, T>> getEntries() {
        return values.entrySet().stream()
                .map(e -> Map.entry(ResourceKey.<T>create(key, e.getKey()), e.getValue()))
                .collect(Collectors.toCollection(java.util.LinkedHashSet::new));
    }
}
