/*
 * Declares the mod's common config, which holds one list: the item ids the rocket launcher may
 * fire. The static block builds the spec once when the class loads. The mod constructor registers
 * SPEC, and the launcher reads the list each time it checks an item.
 */
package net.daldefen.ultimatemusket;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Saved as ultimatemusket-common.toml, the file name the legacy config is copied to.
 */
public class UltimateMusketConfig {
    public static final ForgeConfigSpec SPEC;

    /**
     * Ids of the throwable items the rocket launcher accepts. The defaults match the config
     * screen's reset list, in the same order.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> ALLOWED_THROWABLE_ITEMS;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        // The validator rejects any element that is not a string or does not parse as a resource
        // location, so every stored entry can be parsed when it is matched.
        ALLOWED_THROWABLE_ITEMS = builder.defineList("allowedThrowableItems", List.of(
                "minecraft:firework_rocket",
                "minecraft:snowball",
                "minecraft:egg",
                "minecraft:ender_pearl",
                "minecraft:splash_potion",
                "minecraft:lingering_potion",
                "minecraft:experience_bottle"
        ), element -> element instanceof String s && ResourceLocation.m_135820_(s) != null);
        // SPEC is built only after every value is defined; a value defined later would not be part
        // of it.
        SPEC = builder.build();
    }
}
