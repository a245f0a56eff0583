// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.item;

public class SpawnEggItem extends Item {
    /**
     * Holds no entity type and spawns nothing, unlike the game's spawn eggs.
     */
    public SpawnEggItem(Item.Properties properties) { super(properties); }
}
