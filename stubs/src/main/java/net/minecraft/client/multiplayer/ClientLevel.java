// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.client.multiplayer;

import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkSource;

public class ClientLevel extends Level {
    public ClientLevel() { super(null, true); }

    public void setGameTime(long time) { gameTime = time; }

    /**
     * Null here; the game gives the client's recipe manager.
     */
    @Override public RecipeManager m_7465_() { return null; }

    @Override public ChunkSource m_7726_() { return null; }
}
