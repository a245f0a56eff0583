// Plain stand-in for the host: Minecraft, written from this project's callers (a full or empty cube).
package net.minecraft.world.phys.shapes;

public class VoxelShape {
    private final boolean full;

    VoxelShape(boolean full) { this.full = full; }

    public boolean isEmpty() { return !full; }

    public boolean m_83281_() { return !full; }
}
