// Plain stand-in for the host: Forge, written from this project's callers.
package net.minecraftforge.common.crafting;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Ingredient;

public class CraftingHelper {
    private static final Map<ResourceLocation, IIngredientSerializer<?>> INGREDIENTS = new HashMap<>();

    public static <T extends Ingredient> IIngredientSerializer<T> register(ResourceLocation key, IIngredientSerializer<T> serializer) {
        if (INGREDIENTS.putIfAbsent(key, serializer) != null) throw new IllegalStateException("Duplicate recipe ingredient serializer: " + key);
        return serializer;
    }

    /** A JSON object with a "type" goes to that registered serializer; anything else is a vanilla item list. */
    public static Ingredient getIngredient(JsonElement json) {
        // A JSON array goes straight to the vanilla path, so typed ingredients inside it are never
        // looked up; Forge parses each array element through this method and merges them.
        if (json.isJsonObject() && json.getAsJsonObject().has("type")) {
            JsonObject object = json.getAsJsonObject();
            IIngredientSerializer<?> serializer = INGREDIENTS.get(new ResourceLocation(object.get("type").getAsString()));
            if (serializer == null) throw new JsonSyntaxException("Unknown ingredient type: " + object.get("type").getAsString());
            return serializer.parse(object);
        }
        return Ingredient.fromItems(json);
    }

    public static Ingredient getIngredient(ResourceLocation type, FriendlyByteBuf buffer) {
        IIngredientSerializer<?> serializer = INGREDIENTS.get(type);
        if (serializer == null) throw new IllegalArgumentException("Can not deserialize unknown Ingredient type: " + type);
        return serializer.parse(buffer);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Ingredient> void write(FriendlyByteBuf buffer, T ingredient) {
        IIngredientSerializer<T> serializer = (IIngredientSerializer<T>) ingredient.getSerializer();
        // The key is found by an identity scan of the registry, where Forge uses a reverse map;
        // the -1 written before it marks a custom ingredient on the wire.
        ResourceLocation key = INGREDIENTS.entrySet().stream().filter(e -> e.getValue() == serializer).map(Map.Entry::getKey).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Tried to serialize unregistered Ingredient: " + ingredient));
        buffer.m_130130_(-1);
        buffer.m_130085_(key);
        serializer.write(buffer, ingredient);
    }
}
