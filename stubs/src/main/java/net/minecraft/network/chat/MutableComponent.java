// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.List;

public class MutableComponent implements Component {
    private final String text;
    private final Object[] args;
    private final boolean translatable;
    private Style style = Style.f_131099_;

    MutableComponent(String text, Object[] args, boolean translatable) {
        this.text = text;
        this.args = args;
        this.translatable = translatable;
    }

    public MutableComponent m_6270_(Style value) {
        style = value;
        return this;
    }

    public String key() { return translatable ? text : null; }
    public List<Object> args() { return Arrays.asList(args); }
    @Override public Style m_7383_() { return style; }

    /**
     * The arguments are appended in brackets, as key[a, b], while Minecraft substitutes them into
     * the translated text.
     */
    @Override
    public String getString() {
        if (args.length == 0) return text;
        StringBuilder out = new StringBuilder(text).append('[');
        for (int i = 0; i < args.length; i++) out.append(i == 0 ? "" : ", ").append(args[i] instanceof Component c ? c.getString() : args[i]);
        return out.append(']').toString();
    }

    @Override public String toString() { return getString(); }
}
