// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
