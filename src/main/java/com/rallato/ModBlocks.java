/*
 * Registers the mod's blocks during class initialization, each under a rallato id together with a
 * matching class_1747 item. The static fields call registerBlock in declaration order, so
 * TITANIUM_ORE is registered last even though it is declared below the helper. registerModBlocks
 * only prints a message, but calling it makes the class initialize, and that is when the
 * registrations happen.
 */
package com.rallato;

import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_2960;
import net.minecraft.class_3620;
import net.minecraft.class_4970;
import net.minecraft.class_7923;

public class ModBlocks {
    public static final class_2248 VIBRANIUM_ORE = registerBlock("vibranium_ore",
            new class_2248(class_4970.class_2251.method_9637()
            .method_31710(class_3620.field_16023)
            .method_9632(3f)
            .method_9626(class_2498.field_11544)
            .method_29292()));
    public static final class_2248 HERO_WORKBENCH = registerBlock("hero_workbench",
            new HeroWorkbenchBlock(class_4970.class_2251.method_9637().method_9632(4f).method_22488()));

    public static void registerModBlocks(){
        System.out.println("Registrando blocos...");
    }

    private static class_2248 registerBlock(String name, class_2248 block){

        // The class_1747 is registered first under the same id in class_7923.field_41178, then the
        // block in class_7923.field_41175. The field holds the value that the second method_10230
        // returns.
        class_2378.method_10230(class_7923.field_41178, new class_2960("rallato", name),
                new class_1747(block, new class_1792.class_1793()));

        return class_2378.method_10230(class_7923.field_41175, new class_2960("rallato", name), block);


    }
    public static final class_2248 TITANIUM_ORE = registerBlock("titanium_ore",
            new class_2248(class_4970.class_2251.method_9637()
            .method_31710(class_3620.field_16023)
            .method_9629(3.0f, 3.0f)
            .method_9626(class_2498.field_11544)
            .method_29292()));
}
