// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.item.crafting;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.logging.LogUtils;
import org.slf4j.Logger;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class RecipeManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final Map<ResourceLocation, Recipe<?>> recipes = new LinkedHashMap<>();

    /**
     * Reads one recipe file through the serializer its "type" names. As the game does, a file with an
     * unknown type or one that throws JsonParseException or IllegalArgumentException is logged and
     * skipped; any other failure aborts the load.
     */
    public void load(ResourceLocation id, JsonObject json) {
        // A missing "type" aborts the load and an unknown type is skipped without a log line; the
        // game logs and skips both.
        RecipeSerializer<?> serializer = ForgeRegistries.RECIPE_SERIALIZERS.getValue(new ResourceLocation(json.get("type").getAsString()));
        try {
            if (serializer != null) recipes.put(id, serializer.m_6729_(id, json));
        } catch (IllegalArgumentException | JsonParseException e) {
            LOGGER.error("Parsing error loading recipe {}", id, e);
        }
    }

    public Optional<? extends Recipe<?>> m_44043_(ResourceLocation id) { return Optional.ofNullable(recipes.get(id)); }
}
