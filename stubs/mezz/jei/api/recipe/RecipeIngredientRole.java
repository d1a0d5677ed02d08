// Stand-in for JEI's RecipeIngredientRole (the real library is not served here): what a slot is for.
package mezz.jei.api.recipe;

public enum RecipeIngredientRole {
    INPUT,
    OUTPUT
}
