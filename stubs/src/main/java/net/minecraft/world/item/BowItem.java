// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem(Item.Properties properties) { super(properties); }
}
