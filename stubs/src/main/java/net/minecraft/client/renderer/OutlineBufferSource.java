// Plain stand-in for the host: the Minecraft client, written from this project's callers; it draws nothing, it records.
package net.minecraft.client.renderer;

public class OutlineBufferSource implements MultiBufferSource {
    /** The last outline colour set, as 0xAARRGGBB, or 0 before any. */
    public int color;

    public void m_109929_(int red, int green, int blue, int alpha) { color = alpha << 24 | red << 16 | green << 8 | blue; }
}
