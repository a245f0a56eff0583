// Plain stand-in for the host: Forge's registries, written from this project's callers.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class MissingMappingsEvent extends Event {
    private final ResourceKey<? extends Registry<?>> key;
    private final Collection<Mapping<?>> mappings;

    public MissingMappingsEvent(ResourceKey<? extends Registry<?>> key, IForgeRegistry<?> registry, Collection<Mapping<?>> mappings) {
        this.key = key;
        this.mappings = mappings;
    }

    @SuppressWarnings("unchecked")
    public <T> List<Mapping<T>> getMappings(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        if (!registryKey.equals(key)) return List.of();
        return mappings.stream().filter(m -> m.key.m_135827_().equals(namespace)).map(m -> (Mapping<T>) m).toList();
    }

    public static class Mapping<T> {
        private final ResourceLocation key;

        public Mapping(IForgeRegistry<T> registry, IForgeRegistry<?> pool, ResourceLocation key, int id) { this.key = key; }

        public ResourceLocation getKey() { return key; }

        /**
         * Does nothing here, where Forge's remap redirects the missing id to the given entry.
         */
        public void remap(T target) {
        }
    }
}
