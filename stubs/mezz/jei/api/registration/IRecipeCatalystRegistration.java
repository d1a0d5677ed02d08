// Stand-in for JEI's IRecipeCatalystRegistration (the real library is not served here): takes the items that craft
// a category's recipes.
package mezz.jei.api.registration;

import net.minecraft.class_1799;

import mezz.jei.api.recipe.RecipeType;

public interface IRecipeCatalystRegistration {
    void addRecipeCatalyst(class_1799 ingredient, RecipeType<?>... recipeTypes);
}
