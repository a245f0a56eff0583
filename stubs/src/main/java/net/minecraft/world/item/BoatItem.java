// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.item;

public class BoatItem extends Item {
    public BoatItem(Item.Properties properties) { super(properties); }
}
