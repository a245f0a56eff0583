// Plain stand-in for the host: Forge's event bus, written from this project's callers.
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
