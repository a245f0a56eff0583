// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.core;

public record PositionImpl(double m_7096_, double m_7098_, double m_7094_) implements Position {
}
