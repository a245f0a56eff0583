// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.level.gameevent;

public class GameEvent {
    public static final GameEvent f_223706_ = new GameEvent();
}
