// Plain stand-in for the host: Forge networking, delivering packets within one process.
package net.minecraftforge.network;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    private static final Map<ResourceLocation, SimpleChannel> CHANNELS = new HashMap<>();

    /**
     * This stub returns the channel itself, or null when none is registered, whereas Forge's
     * findTarget returns an Optional.
     */
    public static SimpleChannel findTarget(ResourceLocation name) { return CHANNELS.get(name); }

    public static class ChannelBuilder {
        private final ResourceLocation name;
        private Supplier<String> version;
        private Predicate<String> clientAccepted;
        private Predicate<String> serverAccepted;

        private ChannelBuilder(ResourceLocation name) { this.name = name; }

        public static ChannelBuilder named(ResourceLocation name) { return new ChannelBuilder(name); }

        public ChannelBuilder networkProtocolVersion(Supplier<String> value) {
            version = value;
            return this;
        }

        public ChannelBuilder clientAcceptedVersions(Predicate<String> value) {
            clientAccepted = value;
            return this;
        }

        public ChannelBuilder serverAcceptedVersions(Predicate<String> value) {
            serverAccepted = value;
            return this;
        }

        public SimpleChannel simpleChannel() {
            SimpleChannel channel = new SimpleChannel(name, version.get(), clientAccepted, serverAccepted);
            if (CHANNELS.putIfAbsent(name, channel) != null) throw new IllegalArgumentException("Network channel " + name + " already registered.");
            return channel;
        }
    }
}
