package com.rallato.recipe;

import net.minecraft.class_1865;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3956;
import net.minecraft.class_7923;

/**
 * Both fields stay null until registerRecipes runs, so it must run before any recipe is loaded or
 * serialized.
 */
public class ModRecipes {
    public static class_3956<HeroWorkbenchRecipe> HERO_WORKBENCH_TYPE;
    public static class_1865<HeroWorkbenchRecipe> HERO_WORKBENCH_SERIALIZER;

    /**
     * Type and serializer share the id rallato:hero_workbench, which recipe JSON uses as its
     * type.
     */
    public static void registerRecipes() {
        // Register the custom recipe type
        HERO_WORKBENCH_TYPE = class_2378.method_10230(
            class_7923.field_41188,
            new class_2960("rallato", "hero_workbench"),
            new class_3956<HeroWorkbenchRecipe>() {
                @Override
                public String toString() {
                    // Gives the type a readable name in logs and debug output.
                    return "hero_workbench";
                }
            }
        );

        // Register the custom recipe serializer
        HERO_WORKBENCH_SERIALIZER = class_2378.method_10230(
            class_7923.field_41189,
            new class_2960("rallato", "hero_workbench"),
            new HeroWorkbenchRecipe.Serializer()
        );
    }
}
