// Plain stand-in for the host: Forge networking, delivering packets within one process.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) { this.sender = sender; }

        public ServerPlayer getSender() { return sender; }

        /** The stand-in delivers on the calling thread, which is already the main thread. */
        public void enqueueWork(Runnable work) { work.run(); }
    }
}
