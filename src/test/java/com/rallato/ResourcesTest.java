package com.rallato;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.rallato.recipe.HeroWorkbenchRecipe;
import com.rallato.recipe.ModRecipes;

import java.util.List;

import net.minecraft.class_1863;
import net.minecraft.class_2561;
import net.minecraft.class_5455;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

class ResourcesTest {

    @Test
    void workbenchRecipesLoadThroughTheModSerializerAndKeysResolve() {
        ModItems.registerModItems();
        ModRecipes.registerRecipes();
        class_1863 recipes = new class_1863();
        recipes.loadFromClasspath(error -> {
            throw new AssertionError(error);
        });
        List<HeroWorkbenchRecipe> workbench = recipes.method_30027(ModRecipes.HERO_WORKBENCH_TYPE);
        assertEquals(20, workbench.size());
        for (HeroWorkbenchRecipe recipe : workbench) {
            assertEquals(recipe.method_8114().method_12832(),
                    class_7923.field_41178.method_10221(recipe.method_8110(class_5455.field_40585).method_7909()).method_12832());
        }
        assertEquals("Mark III Helmet", class_2561.method_43471("item.rallato.mark_iii_helmet").getString());
    }
}
