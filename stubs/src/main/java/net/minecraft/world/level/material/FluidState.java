// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.level.material;

public record FluidState(boolean empty) {
    public boolean m_76178_() { return empty; }
}
