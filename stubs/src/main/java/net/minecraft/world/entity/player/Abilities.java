// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean f_35934_;
    public boolean f_35937_;
}
