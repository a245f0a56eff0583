// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.entity.ai.attributes;

/**
 * Just a default; no name or clamping range as the game's ranged attributes have.
 */
public class Attribute {
    private final double defaultValue;

    public Attribute(double defaultValue) { this.defaultValue = defaultValue; }

    public double m_22082_() { return defaultValue; }
}
