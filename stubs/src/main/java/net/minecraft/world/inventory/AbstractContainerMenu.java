// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractContainerMenu {
    protected final List<Slot> slots = new ArrayList<>();

    public Slot m_38853_(int index) { return slots.get(index); }
    /**
     * Empty: nothing is sent to listeners.
     */
    public void m_38946_() { }
}
