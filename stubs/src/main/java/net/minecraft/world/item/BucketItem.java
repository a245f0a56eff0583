// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.item;

public class BucketItem extends Item implements DispensibleContainerItem {
    public BucketItem(Item.Properties properties) { super(properties); }
}
