// Plain stand-in for the host: the Minecraft client, written from this project's callers; it draws nothing, it records.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private final String name;
    private InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.key = type.getOrCreate(keyCode);
        ALL.add(this);
    }

    /** A press of the key arrives: every mapping bound to it queues one click. */
    public static void m_90835_(InputConstants.Key key) {
        for (KeyMapping mapping : ALL) if (mapping.key.equals(key)) mapping.clickCount++;
    }

    public static void m_90837_(InputConstants.Key key, boolean down) {
        for (KeyMapping mapping : ALL) if (mapping.key.equals(key)) mapping.isDown = down;
    }

    public static void m_90854_() { }

    public void m_90848_(InputConstants.Key value) { key = value; }
    public InputConstants.Key getKey() { return key; }
    public boolean m_90850_(KeyMapping other) { return key.equals(other.key); }
    public boolean m_90857_() { return isDown; }
    public String m_90860_() { return name; }

    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /**
     * The scancode is ignored here, so a key known only by its scancode never matches; the game
     * checks the scancode when the keysym is unknown.
     */
    public boolean m_90832_(int keysym, int scancode) { return key.type() == InputConstants.Type.KEYSYM && key.value() == keysym; }
}
