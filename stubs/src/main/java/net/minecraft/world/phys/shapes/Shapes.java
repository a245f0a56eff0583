// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.phys.shapes;

public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(false);
    private static final VoxelShape BLOCK = new VoxelShape(true);

    public static VoxelShape m_83040_() { return EMPTY; }
    public static VoxelShape block() { return BLOCK; }
}
