// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends Recipe<?>> {
    /**
     * Unregistered here, so its toString gives no id, unlike the game.
     */
    RecipeType<SmithingRecipe> f_44113_ = new RecipeType<>() { };
}
