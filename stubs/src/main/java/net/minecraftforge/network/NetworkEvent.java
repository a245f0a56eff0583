// Plain stand-in for the host: Forge networking, delivering packets within one process.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        private boolean handled;

        public Context(NetworkDirection direction, ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        public NetworkDirection getDirection() { return direction; }
        public ServerPlayer getSender() { return sender; }

        /** The stand-in delivers on the calling thread, which is already the main thread. */
        public void enqueueWork(Runnable work) { work.run(); }

        public void setPacketHandled(boolean value) { handled = value; }
        public boolean getPacketHandled() { return handled; }
    }
}
