// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color, Boolean italic) {
    public static final Style f_131099_ = new Style(null, null);

    public Style m_131140_(ChatFormatting value) { return new Style(value, italic); }
    public Style m_131155_(Boolean value) { return new Style(color, value); }
}
