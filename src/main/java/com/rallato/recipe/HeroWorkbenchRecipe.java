/*
 * Wraps a class_1869 recipe under its own id, type and serializer, and hands matching, assembly,
 * size checks, output and ingredients to the wrapped recipe. Only class_8566 inventories can
 * match; any other inventory fails the match, and assembling with it returns the wrapped recipe's
 * fixed output. The nested Serializer reuses class_1865.field_9035 for both JSON and buffer forms,
 * then wraps the class_1869 it produces, so this recipe carries exactly the data of the wrapped
 * one.
 */
package com.rallato.recipe;

import com.google.gson.JsonObject;

import net.minecraft.class_1263;
import net.minecraft.class_1799;
import net.minecraft.class_1856;
import net.minecraft.class_1860;
import net.minecraft.class_1865;
import net.minecraft.class_1869;
import net.minecraft.class_1937;
import net.minecraft.class_2371;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3956;
import net.minecraft.class_5455;
import net.minecraft.class_8566;

public class HeroWorkbenchRecipe implements class_1860<class_1263> {

    private final class_2960 id;
    private final class_1869 recipe;

    public HeroWorkbenchRecipe(class_2960 id, class_1869 recipe) {
        this.id = id;
        this.recipe = recipe;
    }

    @Override
    public boolean method_8115(class_1263 inventory, class_1937 world) {
        // The wrapped recipe accepts only class_8566, so any other inventory type fails the match
        // here instead of being passed on.
        if (inventory instanceof class_8566 crafting) {
            return recipe.method_17728(crafting, world);
        }
        return false;
    }

    @Override
    public class_1799 method_8116(class_1263 inventory, class_5455 registryManager) {
        if (inventory instanceof class_8566 crafting) {
            return recipe.method_17727(crafting, registryManager);
        }
        // Without a class_8566 grid there is nothing to assemble from, so this falls back to the
        // wrapped recipe's declared output.
        return recipe.method_8110(registryManager).method_7972();
    }

    @Override
    public boolean method_8113(int width, int height) {
        return recipe.method_8113(width, height);
    }

    @Override
    public class_1799 method_8110(class_5455 registryManager) {
        return recipe.method_8110(registryManager);
    }

    @Override
    public class_2371<class_1856> method_8117() {
        return recipe.method_8117();
    }

    public int getRecipeWidth() {
        return recipe.method_8150();
    }

    public int getRecipeHeight() {
        return recipe.method_8158();
    }

    @Override
    public class_2960 method_8114() {
        return id;
    }

    @Override
    public class_1865<?> method_8119() {
        return ModRecipes.HERO_WORKBENCH_SERIALIZER;
    }

    @Override
    public class_3956<?> method_17716() {
        return ModRecipes.HERO_WORKBENCH_TYPE;
    }

    public static class Serializer implements class_1865<HeroWorkbenchRecipe> {
        @Override
        public HeroWorkbenchRecipe method_8121(class_2960 id, JsonObject json) {
            // A missing category is filled in as equipment before the shaped parser reads the
            // JSON; this changes the caller's JsonObject itself.
            if (!json.has("category")) {
                json.addProperty("category", "equipment");
            }
            class_1869 shaped = class_1865.field_9035.method_8121(id, json);
            return new HeroWorkbenchRecipe(id, shaped);
        }

        @Override
        public HeroWorkbenchRecipe method_8122(class_2960 id, class_2540 buf) {
            class_1869 shaped = class_1865.field_9035.method_8122(id, buf);
            return new HeroWorkbenchRecipe(id, shaped);
        }

        @Override
        public void method_8124(class_2540 buf, HeroWorkbenchRecipe recipe) {
            // Only the wrapped recipe is written, which matches method_8122, where the same parser
            // reads a class_1869 back and rewraps it with the given id.
            class_1865.field_9035.method_8124(buf, recipe.recipe);
        }
    }
}
