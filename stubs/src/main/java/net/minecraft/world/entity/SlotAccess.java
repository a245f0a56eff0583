// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;

/**
 * Only get and set; the game's interface also has a NULL access and factory helpers.
 */
public interface SlotAccess {
    ItemStack m_142196_();

    boolean m_142104_(ItemStack stack);
}
