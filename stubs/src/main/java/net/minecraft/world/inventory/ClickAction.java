// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.inventory;

public enum ClickAction {
    PRIMARY, SECONDARY
}
