/*
 * Server-to-client signal with no payload, whose only work is on the receiving client: handle asks
 * ClientRocketCooldowns to show the empty-ammo hint for HINT_TICKS.
 */
package net.daldefen.ultimatemusket.network;

import java.util.function.Supplier;

import net.daldefen.ultimatemusket.client.ClientRocketCooldowns;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Tells the client that a fire request found no ammo. It carries nothing, so encoding writes
 * nothing and decoding reads nothing.
 */
public class EmptyAmmoHintS2CPacket {
    /**
     * How long the empty ammo bar shows, in game ticks.
     */
    private static final int HINT_TICKS = 40;

    public EmptyAmmoHintS2CPacket() {
    }

    /**
     * Reads nothing, to mirror toBytes; a field added later has to be written and read in the same
     * order in both.
     */
    public EmptyAmmoHintS2CPacket(FriendlyByteBuf buf) {
    }

    public void toBytes(FriendlyByteBuf buf) {
    }

    /**
     * At the usual 20 ticks per second, HINT_TICKS of 40 keeps the bar up for two seconds.
     */
    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        // consumerMainThread already runs this on the main thread; the client class is only
        // reached on a client.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientRocketCooldowns.showEmptyAmmoHint(HINT_TICKS));
        return true;
    }
}
