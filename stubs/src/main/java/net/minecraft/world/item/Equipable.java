// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.item;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EquipmentSlot;

public interface Equipable {
    EquipmentSlot m_40402_();

    default SoundEvent m_150681_() { return SoundEvents.f_11675_; }

    /**
     * Unlike the game, never returns a block item's equipable block.
     */
    static Equipable m_269088_(ItemStack stack) { return stack.m_41720_() instanceof Equipable equipable ? equipable : null; }
}
