// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    static CollisionContext empty() { return new CollisionContext() { }; }
}
