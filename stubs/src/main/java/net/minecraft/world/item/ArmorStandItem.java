// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.item;

/**
 * Places nothing when used.
 */
public class ArmorStandItem extends Item {
    public ArmorStandItem(Item.Properties properties) { super(properties); }
}
