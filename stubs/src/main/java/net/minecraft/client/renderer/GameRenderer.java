// Plain stand-in for the host: the Minecraft client, written from this project's callers; it draws nothing, it records.
package net.minecraft.client.renderer;

public class GameRenderer {
    public final ItemInHandRenderer f_109055_ = new ItemInHandRenderer();
}
