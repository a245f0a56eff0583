// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}
