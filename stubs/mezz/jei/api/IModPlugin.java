// Stand-in for JEI's IModPlugin (the real library is not served here): a mod's entry point into JEI.
package mezz.jei.api;

import net.minecraft.class_2960;

import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

/**
 * Only three hooks here; JEI's IModPlugin has many more.
 */
public interface IModPlugin {
    class_2960 getPluginUid();

    default void registerCategories(IRecipeCategoryRegistration registration) {
    }

    default void registerRecipes(IRecipeRegistration registration) {
    }

    default void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
    }
}
