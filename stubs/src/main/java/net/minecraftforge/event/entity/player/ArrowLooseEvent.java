// Plain stand-in for the host: Forge, written from this project's callers.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ArrowLooseEvent extends PlayerEvent {
    private final int charge;

    /**
     * Only charge is kept here, while Forge's event also returns bow, level and hasAmmo and has
     * setCharge.
     */
    public ArrowLooseEvent(Player player, ItemStack bow, Level level, int charge, boolean hasAmmo) {
        super(player);
        this.charge = charge;
    }

    public int getCharge() { return charge; }
}
