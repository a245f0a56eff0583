// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.core;

public interface Holder<T> {
    T get();

    static <T> Holder<T> direct(T value) { return () -> value; }
}
