// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.item;

/**
 * Places no block.
 */
public class BlockItem extends Item {
    public BlockItem(Item.Properties properties) { super(properties); }
}
