// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.server;

public class MinecraftServer {
    public boolean m_129799_() { return true; }
}
