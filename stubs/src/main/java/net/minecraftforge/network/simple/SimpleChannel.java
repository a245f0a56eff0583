// Plain stand-in for the host: Forge networking, delivering packets within one process.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Message<M>(int id, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder, BiConsumer<M, java.util.function.Supplier<NetworkEvent.Context>> consumer) {}

    private final ResourceLocation name;
    private final String version;
    private final Predicate<String> clientAccepted;
    private final Predicate<String> serverAccepted;
    private final Map<Class<?>, Message<?>> messages = new HashMap<>();
    /** The server-side player of the client running in this process, once it has joined. */
    private static ServerPlayer connected;

    public SimpleChannel(ResourceLocation name, String version, Predicate<String> clientAccepted, Predicate<String> serverAccepted) {
        this.name = name;
        this.version = version;
        this.clientAccepted = clientAccepted;
        this.serverAccepted = serverAccepted;
    }

    public static void connect(ServerPlayer player) { connected = player; }

    public ResourceLocation getName() { return name; }
    public String getVersion() { return version; }
    public boolean acceptsVersion(String remote) { return clientAccepted.test(remote) && serverAccepted.test(remote); }
    public NetworkDirection directionOf(Class<?> type) { return messages.containsKey(type) ? messages.get(type).direction : null; }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) { return new MessageBuilder<>(type, id, direction); }

    /**
     * Runs this process's handler at once, with the player last passed to connect as sender (null
     * before any connect), where Forge sends over the network.
     */
    public <M> void sendToServer(M message) { deliver(message, NetworkDirection.PLAY_TO_SERVER, connected); }

    /**
     * The target is ignored and the handler runs here with a null sender, where Forge sends only
     * to the target's player.
     */
    public <M> void send(PacketDistributor.PacketTarget target, M message) { deliver(message, NetworkDirection.PLAY_TO_CLIENT, null); }

    /** Encodes, decodes and handles the message as the receiving side would, with the sending player on the server side. */
    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkDirection direction, ServerPlayer sender) {
        Message<M> entry = (Message<M>) messages.get(message.getClass());
        if (entry == null || entry.direction != direction) throw new IllegalArgumentException("Invalid message " + message.getClass().getName() + " for " + direction);
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        buffer.m_130130_(entry.id);
        entry.encoder.accept(message, buffer);
        if (buffer.m_130242_() != entry.id) throw new IllegalStateException("Corrupt packet id");
        M received = entry.decoder.apply(buffer);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        // Called straight away on this thread, where Forge's consumerMainThread queues the handler
        // on the main thread and marks the packet handled.
        entry.consumer.accept(received, () -> context);
    }

    public class MessageBuilder<M> {
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, java.util.function.Supplier<NetworkEvent.Context>> consumer;

        private MessageBuilder(Class<M> type, int id, NetworkDirection direction) {
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> value) {
            encoder = value;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> value) {
            decoder = value;
            return this;
        }

        public MessageBuilder<M> consumerMainThread(BiConsumer<M, java.util.function.Supplier<NetworkEvent.Context>> value) {
            consumer = value;
            return this;
        }

        public void add() {
            if (messages.values().stream().anyMatch(m -> m.id == id)) throw new IllegalStateException("Duplicate packet id " + id);
            messages.put(type, new Message<>(id, direction, encoder, decoder, consumer));
        }
    }
}
