/*
 * Defines registry keys for two placed features and attaches both to the same generation step of
 * every overworld biome. registerKey only builds a key in the rallato namespace and registers
 * nothing. Ore generation changes only once boostWorldGen is called.
 */
package com.rallato;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.minecraft.class_2893;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_6796;
import net.minecraft.class_7924;

public class ModPlacedFeatures {

    // Criamos a "chave" de registro para cada feature
    public static final class_5321<class_6796> TITANIUM_ORE_PLACED_KEY = registerKey("titanium_ore");
    public static final class_5321<class_6796> VIBRANIUM_ORE_PLACED_KEY = registerKey("vibranium_ore");

    public static class_5321<class_6796> registerKey(String name) {
        return class_5321.method_29179(class_7924.field_41245, new class_2960("rallato", name));
    }

    // Adiciona as features aos biomas do Overworld
    public static void boostWorldGen() {
        // Adiciona Titanium Ore
        BiomeModifications.addFeature(
                BiomeSelectors.foundInOverworld(),
                class_2893.class_2895.field_13176,
                TITANIUM_ORE_PLACED_KEY
        );

        // Adiciona Vibranium Ore
        BiomeModifications.addFeature(
                BiomeSelectors.foundInOverworld(),
                class_2893.class_2895.field_13176,
                VIBRANIUM_ORE_PLACED_KEY
        );
    }
}
