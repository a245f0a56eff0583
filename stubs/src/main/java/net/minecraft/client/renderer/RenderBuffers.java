// Plain stand-in for the host: the Minecraft client, written from this project's callers; it draws nothing, it records.
package net.minecraft.client.renderer;

public class RenderBuffers {
    private final OutlineBufferSource outlines = new OutlineBufferSource();

    public OutlineBufferSource m_110109_() { return outlines; }
}
