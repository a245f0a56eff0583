// Plain stand-in for the host: the Minecraft client, written from this project's callers; it draws nothing, it records.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class MultiLineEditBox extends AbstractWidget {
    private String value = "";
    private int characterLimit = Integer.MAX_VALUE;
    private Consumer<String> valueListener = v -> { };

    public MultiLineEditBox(Font font, int x, int y, int width, int height, Component placeholder, Component message) { super(x, y, width, height, message); }

    /**
     * Takes any limit here; the game rejects a negative one with an exception.
     */
    public void m_239313_(int limit) { characterLimit = limit; }
    public void m_239273_(Consumer<String> listener) { valueListener = listener; }
    public String m_239249_() { return value; }

    /** What typing or pasting leaves in the box: the text, cut at the limit, then the listener. */
    public void m_240159_(String text) {
        value = text.length() > characterLimit ? text.substring(0, characterLimit) : text;
        valueListener.accept(value);
    }
}
