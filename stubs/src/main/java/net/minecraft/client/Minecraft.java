// Plain stand-in for the host: the Minecraft client, written from this project's callers; it draws nothing, it records.
package net.minecraft.client;

import java.io.File;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;

public class Minecraft {
    private static Minecraft instance;

    public final Font f_91062_ = new Font();
    public GameRenderer f_91063_ = new GameRenderer();
    public final Options f_91066_ = new Options();
    public final File f_91069_;
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final Window window = new Window(427, 240);

    public Minecraft(File gameDirectory) {
        f_91069_ = gameDirectory;
        instance = this;
    }

    public static Minecraft m_91087_() { return instance; }

    /**
     * Unlike the game, which also closes the old screen and opens the title screen for null
     * outside a level, this only stores and inits.
     */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, window.m_85445_(), window.m_85446_());
    }

    public RenderBuffers m_91269_() { return renderBuffers; }
    public Window m_91268_() { return window; }
}
