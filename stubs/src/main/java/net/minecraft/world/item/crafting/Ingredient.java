// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.item.crafting;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.common.crafting.IIngredientSerializer;
import net.minecraftforge.registries.ForgeRegistries;

public class Ingredient implements Predicate<ItemStack> {
    private final Value[] values;

    protected Ingredient(Stream<? extends Value> values) { this.values = values.toArray(Value[]::new); }

    public ItemStack[] m_43908_() { return Arrays.stream(values).flatMap(v -> v.m_6223_().stream()).toArray(ItemStack[]::new); }

    @Override
    public boolean test(ItemStack stack) {
        if (stack == null) return false;
        // An ingredient with no items matches nothing here, where the game's empty ingredient
        // matches an empty stack.
        return Arrays.stream(m_43908_()).anyMatch(s -> s.m_150930_(stack.m_41720_()));
    }

    public boolean isSimple() { return true; }

    /**
     * Null marks a vanilla ingredient here; Forge returns its vanilla serializer instead.
     */
    public IIngredientSerializer<? extends Ingredient> getSerializer() { return null; }

    public JsonElement m_43942_() {
        if (values.length == 1) return values[0].m_6544_();
        JsonArray array = new JsonArray();
        for (Value value : values) array.add(value.m_6544_());
        return array;
    }

    /** Vanilla ingredients go as their item list; others as -1, their serializer's id and their own data, as Forge does. */
    public final void m_43923_(FriendlyByteBuf buffer) {
        if (getSerializer() != null) {
            CraftingHelper.write(buffer, this);
            return;
        }
        ItemStack[] items = m_43908_();
        buffer.m_130130_(items.length);
        for (ItemStack item : items) buffer.m_130055_(item);
    }

    public static Ingredient m_43940_(FriendlyByteBuf buffer) {
        int size = buffer.m_130242_();
        if (size == -1) return CraftingHelper.getIngredient(buffer.m_130281_(), buffer);
        ItemValue[] items = new ItemValue[size];
        for (int i = 0; i < size; i++) items[i] = new ItemValue(buffer.m_130267_());
        return new Ingredient(Stream.of(items));
    }

    public static Ingredient m_43917_(JsonElement json) { return CraftingHelper.getIngredient(json); }

    public static Ingredient fromItems(JsonElement json) {
        List<JsonElement> entries = json.isJsonArray() ? json.getAsJsonArray().asList() : List.of(json);
        return new Ingredient(entries.stream().map(e -> new ItemValue(new ItemStack(ForgeRegistries.ITEMS.getValue(
                new net.minecraft.resources.ResourceLocation(e.getAsJsonObject().get("item").getAsString()))))));
    }

    public interface Value {
        Collection<ItemStack> m_6223_();

        JsonObject m_6544_();
    }

    /**
     * Item values are the only kind here; the game also has tag values that match every item of a
     * tag.
     */
    public static class ItemValue implements Value {
        private final ItemStack item;

        public ItemValue(ItemStack item) { this.item = item; }

        @Override public Collection<ItemStack> m_6223_() { return List.of(item); }

        @Override
        public JsonObject m_6544_() {
            JsonObject json = new JsonObject();
            json.addProperty("item", String.valueOf(ForgeRegistries.ITEMS.getKey(item.m_41720_())));
            return json;
        }
    }
}
