// Plain stand-in for the host: Forge's client side, written from this project's callers.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    public final List<KeyMapping> registered = new ArrayList<>();

    /**
     * Keys only collect in this list; Forge also appends them to the game options' key mappings.
     */
    public void register(KeyMapping key) { registered.add(key); }
}
