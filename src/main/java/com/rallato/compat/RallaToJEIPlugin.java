package com.rallato.compat;

import com.rallato.ModBlocks;
import com.rallato.recipe.HeroWorkbenchRecipe;
import com.rallato.recipe.ModRecipes;

import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.class_1799;
import net.minecraft.class_1863;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * On Fabric, JEI finds this class through the jei_mod_plugin entrypoint in fabric.mod.json; the
 * annotation is what JEI reads on Forge.
 */
@JeiPlugin
public class RallaToJEIPlugin implements IModPlugin {

    @Override
    public class_2960 getPluginUid() {
        // JEI tells plugins apart by this namespace and path pair, so changing it makes JEI see a
        // different plugin.
        return new class_2960("rallato", "jei_plugin");
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        registration.addRecipeCategories(
                new HeroWorkbenchCategory(registration.getJeiHelpers().getGuiHelper())
        );
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // Obtenemos las recetas activas en tiempo de ejecución
        class_1863 recipeManager = class_310.method_1551().field_1687.method_8433();
        // Recipes come from the client's current world, so this needs a loaded client world when
        // JEI calls it.
        List<HeroWorkbenchRecipe> recipes = recipeManager.method_30027(ModRecipes.HERO_WORKBENCH_TYPE);
        // Recipes must go under the same TYPE the category returns, or JEI has no category to show
        // them in.
        registration.addRecipes(HeroWorkbenchCategory.TYPE, recipes);
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // Le decimos a JEI que esta mesa sirve para abrir el panel
        registration.addRecipeCatalyst(new class_1799(ModBlocks.HERO_WORKBENCH), HeroWorkbenchCategory.TYPE);
    }
}
