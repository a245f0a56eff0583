// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.network.chat;

public interface Component extends FormattedText {
    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(key, args, true); }
    static MutableComponent m_237113_(String text) { return new MutableComponent(text, new Object[0], false); }
    static MutableComponent m_237115_(String key) { return m_237110_(key); }
    static MutableComponent m_237119_() { return m_237113_(""); }

    /** The text, with translation keys left as keys (the stand-in loads no language files). */
    String getString();

    Style m_7383_();
}
