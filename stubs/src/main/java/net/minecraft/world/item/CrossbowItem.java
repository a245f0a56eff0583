// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.item;

public class CrossbowItem extends Item {
    public CrossbowItem(Item.Properties properties) { super(properties); }
}
