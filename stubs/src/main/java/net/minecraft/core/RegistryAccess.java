// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.core;

public interface RegistryAccess {
    RegistryAccess EMPTY = new RegistryAccess() { };
}
