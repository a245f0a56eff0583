// Plain stand-in for the host: the Minecraft client, written from this project's callers; it draws nothing, it records.
package net.minecraft.client.renderer;

/**
 * No getBuffer here, unlike the game's source.
 */
public interface MultiBufferSource {
}
