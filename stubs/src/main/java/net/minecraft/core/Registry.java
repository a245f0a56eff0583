// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.core;

public interface Registry<T> {
    default Holder<T> m_263177_(T value) { return Holder.direct(value); }
}
