// Plain stand-in for the host: Forge, written from this project's callers.
package net.minecraftforge.common.crafting;

import java.util.stream.Stream;

import com.google.gson.JsonElement;

import net.minecraft.world.item.crafting.Ingredient;

public abstract class AbstractIngredient extends Ingredient {
    protected AbstractIngredient(Stream<? extends Ingredient.Value> values) { super(values); }

    @Override public abstract boolean isSimple();

    @Override public abstract IIngredientSerializer<? extends Ingredient> getSerializer();

    @Override public abstract JsonElement m_43942_();
}
