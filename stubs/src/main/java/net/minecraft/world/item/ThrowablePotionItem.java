// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.item;

public class ThrowablePotionItem extends Item {
    /**
     * Throws nothing on use, unlike the game, which launches the potion.
     */
    public ThrowablePotionItem(Item.Properties properties) { super(properties); }
}
