// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
