// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.level.block.state.properties;

public class IntegerProperty extends Property<Integer> {
    public IntegerProperty(String name) { super(name); }
}
