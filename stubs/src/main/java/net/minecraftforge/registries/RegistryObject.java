// Plain stand-in for the host: Forge's registries, written from this project's callers.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private T value;

    RegistryObject(ResourceLocation id) { this.id = id; }

    void bind(T registered) { value = registered; }

    /** A holder for an entry the host registers itself. */
    public static <T> RegistryObject<T> bound(ResourceLocation id, T value) {
        RegistryObject<T> holder = new RegistryObject<>(id);
        holder.bind(value);
        return holder;
    }

    public ResourceLocation getId() { return id; }

    @Override
    public T get() {
        if (value == null) throw new NullPointerException("Registry Object not present: " + id);
        return value;
    }
}
