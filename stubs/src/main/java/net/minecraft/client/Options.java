// Plain stand-in for the host: the Minecraft client, written from this project's callers; it draws nothing, it records.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import org.lwjgl.glfw.GLFW;

public class Options {
    public boolean f_92062_;
    public final KeyMapping[] f_92056_ = new KeyMapping[9];

    public Options() {
        for (int i = 0; i < 9; i++) f_92056_[i] = new KeyMapping("key.hotbar." + (i + 1), InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_1 + i, "key.categories.inventory");
    }

    /**
     * Always first person here, unlike the game's switchable view.
     */
    public CameraType m_92176_() { return CameraType.FIRST_PERSON; }
}
