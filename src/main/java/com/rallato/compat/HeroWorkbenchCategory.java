/*
 * Tells JEI how to show a HeroWorkbenchRecipe: a cropped crafting-table background, the workbench
 * block as icon, one output slot and input slots filled row by row from the recipe's ingredient
 * list. JEI builds the category once through the constructor, then calls setRecipe for each
 * registered recipe.
 */
package com.rallato.compat;

import com.rallato.ModBlocks;
import com.rallato.recipe.HeroWorkbenchRecipe;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.class_1799;
import net.minecraft.class_1856;
import net.minecraft.class_2371;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5455;

public class HeroWorkbenchCategory implements IRecipeCategory<HeroWorkbenchRecipe> {

    public static final class_2960 UID = new class_2960("rallato", "hero_workbench");
    /**
     * The plugin registers both the recipes and the workbench catalyst under this same TYPE
     * object, so they must stay shared.
     */
    public static final RecipeType<HeroWorkbenchRecipe> TYPE = new RecipeType<>(UID, HeroWorkbenchRecipe.class);

    private final IDrawable background;
    private final IDrawable icon;

    public HeroWorkbenchCategory(IGuiHelper helper) {
        // Crops the 116 by 54 region starting at (29, 16) of the vanilla crafting table texture;
        // every slot coordinate below is relative to this crop.
        this.background = helper.createDrawable(new class_2960("minecraft", "textures/gui/container/crafting_table.png"), 29, 16, 116, 54);
        this.icon = helper.createDrawableIngredient(VanillaTypes.ITEM_STACK, new class_1799(ModBlocks.HERO_WORKBENCH));
    }

    @Override public RecipeType<HeroWorkbenchRecipe> getRecipeType() { return TYPE; }
    @Override public class_2561 getTitle() { return class_2561.method_43470("Hero Workbench"); }
    @Override public IDrawable getBackground() { return this.background; }
    @Override public IDrawable getIcon() { return this.icon; }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, HeroWorkbenchRecipe recipe, IFocusGroup focuses) {
        // The result is read with the empty registry manager, not one taken from a world.
        builder.addSlot(RecipeIngredientRole.OUTPUT, 95, 19).addItemStack(recipe.method_8110(class_5455.field_40585));
        
        // Ingredientes en una cuadrícula de 3x3
        class_2371<class_1856> ingredients = recipe.method_8117();
        for (int i = 0; i < ingredients.size(); i++) {
            // Slots fill row-major in 18-pixel steps, so index 4 maps to (19, 19) and index 8 to
            // (37, 37). A shorter list leaves later cells empty, and a tenth entry would sit at y
            // 55, below the 54-pixel background.
            int x = 1 + (i % 3) * 18;
            int y = 1 + (i / 3) * 18;
            builder.addSlot(RecipeIngredientRole.INPUT, x, y).addIngredients(ingredients.get(i));
        }
    }
}
