// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.item;

public enum UseAnim {
    /**
     * Lacks the game's spyglass and horn animations.
     */
    NONE, EAT, DRINK, BLOCK, BOW, SPEAR, CROSSBOW
}
