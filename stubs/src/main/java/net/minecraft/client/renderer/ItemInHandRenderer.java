// Plain stand-in for the host: the Minecraft client, written from this project's callers; it draws nothing, it records.
package net.minecraft.client.renderer;

import net.minecraft.world.item.ItemStack;

public class ItemInHandRenderer {
    private ItemStack f_109300_ = ItemStack.f_41583_;
}
