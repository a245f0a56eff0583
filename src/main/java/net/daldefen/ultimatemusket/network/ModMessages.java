/*
 * Builds one Forge network channel, registers the two message types on it and offers helpers that
 * send to the server or to one player. register must run before either send method, since instance
 * stays null until then.
 */
package net.daldefen.ultimatemusket.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class ModMessages {
    /**
     * Both sides must report exactly this string; the equals checks reject a peer with any other
     * value.
     */
    private static final String PROTOCOL_VERSION = "5";
    private static SimpleChannel instance;
    /**
     * Counts up from zero, so FireRocketC2SPacket gets id 0 and EmptyAmmoHintS2CPacket gets id 1.
     * Client and server must register in the same order to agree on these ids.
     */
    private static int packetId;

    public static void register() {
        instance = NetworkRegistry.ChannelBuilder
                .named(ResourceLocation.fromNamespaceAndPath("ultimatemusket", "messages"))
                .networkProtocolVersion(() -> PROTOCOL_VERSION)
                .clientAcceptedVersions(PROTOCOL_VERSION::equals)
                .serverAcceptedVersions(PROTOCOL_VERSION::equals)
                .simpleChannel();

        // consumerMainThread runs the handler on the main thread after decoding.
        instance.messageBuilder(FireRocketC2SPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(FireRocketC2SPacket::toBytes)
                .decoder(FireRocketC2SPacket::new)
                .consumerMainThread(FireRocketC2SPacket::handle)
                .add();

        instance.messageBuilder(EmptyAmmoHintS2CPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(EmptyAmmoHintS2CPacket::toBytes)
                .decoder(EmptyAmmoHintS2CPacket::new)
                .consumerMainThread(EmptyAmmoHintS2CPacket::handle)
                .add();
    }

    private static int id() {
        return packetId++;
    }

    public static <MSG> void sendToServer(MSG message) {
        instance.sendToServer(message);
    }

    public static <MSG> void sendToPlayer(ServerPlayer player, MSG message) {
        // PacketDistributor.PLAYER delivers the message only to the given player's connection.
        instance.send(PacketDistributor.PLAYER.with(() -> player), message);
    }

}
