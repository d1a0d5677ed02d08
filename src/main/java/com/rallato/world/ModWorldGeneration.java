package com.rallato.world;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.minecraft.class_2893;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

public class ModWorldGeneration {
    /**
     * Adds the placed feature rallato:vibranium_ore to every Overworld biome at the ore
     * generation step; the key must match a placed feature defined in data.
     */
    public static void generateModWorldGen() {
        BiomeModifications.addFeature(
            BiomeSelectors.foundInOverworld(),
            class_2893.class_2895.field_13176,
            class_5321.method_29179(class_7924.field_41245, new class_2960("rallato", "vibranium_ore"))
        );
    }
}
