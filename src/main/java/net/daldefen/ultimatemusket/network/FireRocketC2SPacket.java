/*
 * Carries selectedSlot from client to server and asks RocketMusket.fireRocket to fire with it
 * there. When the result is EMPTY, it answers the sender with an EmptyAmmoHintS2CPacket.
 */
package net.daldefen.ultimatemusket.network;

import java.util.function.Supplier;

import net.daldefen.ultimatemusket.item.RocketMusket;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class FireRocketC2SPacket {
    private final int selectedSlot;

    public FireRocketC2SPacket() {
        // The no-argument form sends -1.
        this(-1);
    }

    public FireRocketC2SPacket(int selectedSlot) {
        this.selectedSlot = selectedSlot;
    }

    public FireRocketC2SPacket(FriendlyByteBuf buf) {
        // Must read exactly the one int that toBytes writes, or the two sides would disagree.
        this.selectedSlot = buf.m_130242_();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130130_(this.selectedSlot);
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // The work is queued onto the main game thread. getSender is null when no server player
        // sent the packet, and then nothing happens.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }
            RocketMusket.FireResult result = RocketMusket.fireRocket(player, selectedSlot);
            if (result == RocketMusket.FireResult.EMPTY) {
                ModMessages.sendToPlayer(player, new EmptyAmmoHintS2CPacket());
            }
        });
        // Returning true marks the packet as handled.
        return true;
    }
}
