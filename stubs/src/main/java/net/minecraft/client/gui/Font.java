// Plain stand-in for the host: the Minecraft client, written from this project's callers; it draws nothing, it records.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public final int f_92710_ = 9;

    /** Six pixels a character, a plain fixed-width measure. */
    public int m_92852_(Component text) { return text.getString().length() * 6; }
}
