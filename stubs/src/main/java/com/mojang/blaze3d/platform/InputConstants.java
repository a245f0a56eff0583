// Plain stand-in for the host: Mojang's unserved libraries, written from this project's callers.
package com.mojang.blaze3d.platform;

import java.util.Map;

import org.lwjgl.glfw.GLFW;

public class InputConstants {
    private static final Map<String, Key> NAMED = Map.of(
            "key.keyboard.r", Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_R),
            "key.keyboard.g", Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_G),
            "key.keyboard.v", Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_V),
            "key.mouse.left", Type.MOUSE.getOrCreate(GLFW.GLFW_MOUSE_BUTTON_LEFT),
            "key.mouse.right", Type.MOUSE.getOrCreate(GLFW.GLFW_MOUSE_BUTTON_RIGHT),
            "key.mouse.middle", Type.MOUSE.getOrCreate(GLFW.GLFW_MOUSE_BUTTON_MIDDLE),
            "key.mouse.4", Type.MOUSE.getOrCreate(GLFW.GLFW_MOUSE_BUTTON_4),
            "key.mouse.5", Type.MOUSE.getOrCreate(GLFW.GLFW_MOUSE_BUTTON_5));

    /** The key a saved name stands for; the stand-in knows the few keys this project binds. */
    public static Key m_84851_(String name) {
        Key key = NAMED.get(name);
        if (key == null) throw new IllegalArgumentException("Unknown key name: " + name);
        return key;
    }

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        /**
         * Builds a new Key on every call, whereas Minecraft's InputConstants.Type caches one Key
         * per value.
         */
        public Key getOrCreate(int value) { return new Key(this, value); }
    }

    public record Key(Type type, int value) {}
}
