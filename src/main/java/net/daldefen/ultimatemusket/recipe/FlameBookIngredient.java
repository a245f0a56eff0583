/*
 * A recipe ingredient that matches an Items.f_42690_ stack only when its enchantments include
 * Enchantments.f_44990_. It is one shared instance with no settings, so its serializer always
 * returns INSTANCE, writes nothing and emits JSON holding just the type.
 */
package net.daldefen.ultimatemusket.recipe;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.stream.Stream;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.common.crafting.AbstractIngredient;
import net.minecraftforge.common.crafting.IIngredientSerializer;

public class FlameBookIngredient extends AbstractIngredient {
    public static final FlameBookIngredient INSTANCE = new FlameBookIngredient();
    public static final IIngredientSerializer<FlameBookIngredient> SERIALIZER = new Serializer();

    private FlameBookIngredient() {
        // The listed stack gives the candidate item for display and lookup; the enchantment check
        // lives only in test.
        super(Stream.of(new Ingredient.ItemValue(new ItemStack(Items.f_42690_))));
    }

    @Override
    public boolean test(ItemStack stack) {
        // A null stack returns false. A stack of the right item without the enchantment also
        // fails.
        return stack != null
                && stack.m_150930_(Items.f_42690_)
                && EnchantmentHelper.m_44831_(stack).containsKey(Enchantments.f_44990_);
    }

    public boolean isSimple() {
        // Returning false tells Forge the item alone cannot decide a match, so test runs on each
        // stack.
        return false;
    }

    public IIngredientSerializer<? extends Ingredient> getSerializer() {
        return SERIALIZER;
    }

    public JsonElement m_43942_() {
        JsonObject json = new JsonObject();
        // parse(JsonObject) ignores every field, so this single type entry is enough to rebuild
        // the ingredient.
        json.addProperty("type", "ultimatemusket:flame_book");
        return json;
    }

    private static class Serializer implements IIngredientSerializer<FlameBookIngredient> {
        @Override
        public FlameBookIngredient parse(FriendlyByteBuf buffer) {
            return INSTANCE;
        }

        @Override
        public FlameBookIngredient parse(JsonObject json) {
            return INSTANCE;
        }

        /**
         * Writes nothing, matching parse(FriendlyByteBuf), which reads nothing and returns
         * INSTANCE.
         */
        @Override
        public void write(FriendlyByteBuf buffer, FlameBookIngredient ingredient) {
        }
    }
}
