// Plain stand-in for the host: Forge's client side, written from this project's callers.
package net.minecraftforge.client;

import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class ConfigScreenHandler {
    public record ConfigScreenFactory(BiFunction<Minecraft, Screen, Screen> screenFunction) {
        public ConfigScreenFactory(Function<Screen, Screen> screenFunction) { this((mc, parent) -> screenFunction.apply(parent)); }
    }
}
