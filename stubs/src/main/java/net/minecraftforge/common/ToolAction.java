// Plain stand-in for the host: Forge, written from this project's callers.
package net.minecraftforge.common;

/**
 * Each call makes a new record that compares by name, whereas Forge interns one instance per name.
 */
public record ToolAction(String name) {
    public static ToolAction get(String name) { return new ToolAction(name); }
}
