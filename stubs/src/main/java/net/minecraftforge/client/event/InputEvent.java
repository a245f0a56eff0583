// Plain stand-in for the host: Forge's client side, written from this project's callers.
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
    public static class Key extends InputEvent {
        private final int key;
        private final int scanCode;
        private final int action;

        /**
         * The modifiers argument is dropped, unlike Forge, whose Key event keeps it for
         * getModifiers.
         */
        public Key(int key, int scanCode, int action, int modifiers) {
            this.key = key;
            this.scanCode = scanCode;
            this.action = action;
        }

        public int getKey() { return key; }
        public int getScanCode() { return scanCode; }
        public int getAction() { return action; }
    }

    public static class MouseButton extends InputEvent {
        private final int action;

        protected MouseButton(int button, int action) { this.action = action; }

        public int getAction() { return action; }

        public static class Pre extends MouseButton {
            public Pre(int button, int action, int modifiers) { super(button, action); }
        }
    }

    public static class MouseScrollingEvent extends InputEvent {
        private final double scrollDelta;

        /**
         * Only the delta is kept; Forge also exposes the mouse position and held buttons.
         */
        public MouseScrollingEvent(double scrollDelta, double mouseX, double mouseY, boolean left, boolean middle, boolean right) { this.scrollDelta = scrollDelta; }

        public double getScrollDelta() { return scrollDelta; }
    }

    public static class InteractionKeyMappingTriggered extends InputEvent {
        private final int button;
        private final KeyMapping keyMapping;
        private boolean swingHand = true;

        /**
         * The hand is dropped; Forge returns it from getHand.
         */
        public InteractionKeyMappingTriggered(int button, KeyMapping keyMapping, InteractionHand hand) {
            this.button = button;
            this.keyMapping = keyMapping;
        }

        public boolean isPickBlock() { return button == 2; }
        public KeyMapping getKeyMapping() { return keyMapping; }
        public boolean shouldSwingHand() { return swingHand; }
        public void setSwingHand(boolean value) { swingHand = value; }
    }
}
