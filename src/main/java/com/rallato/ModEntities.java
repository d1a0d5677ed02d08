/*
 * Registers the genetically altered spider entity type when the class initializes.
 * registerModEntities then gives the type default attributes, a spawn restriction and an overworld
 * spawn entry. Reading GENETICALLY_ALTERED_SPIDER inside registerModEntities forces class
 * initialization, so the type is already registered when the attribute and spawn calls use it.
 */
package com.rallato;

import com.rallato.entity.GeneticallyAlteredSpider;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricEntityTypeBuilder;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1317;
import net.minecraft.class_1588;
import net.minecraft.class_1628;
import net.minecraft.class_2378;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_4048;
import net.minecraft.class_5134;
import net.minecraft.class_7923;

public class ModEntities {

    /**
     * Built with FabricEntityTypeBuilder in class_1311.field_6302, with a 0.25 by 0.14 bounding
     * box, and tracked within 8 blocks.
     */
    public static final class_1299<GeneticallyAlteredSpider> GENETICALLY_ALTERED_SPIDER = class_2378.method_10230(
            class_7923.field_41177,
            new class_2960("rallato", "genetically_altered_spider"),
            FabricEntityTypeBuilder.create(class_1311.field_6302, GeneticallyAlteredSpider::new)
                    .dimensions(class_4048.method_18384(0.25f, 0.14f))
                    .trackRangeBlocks(8)
                    .build()
    );

    /**
     * Never instantiated; the class only holds static registration.
     */
    private ModEntities() {
    }

    public static void registerModEntities() {
        // Starts from class_1628.method_26923() and overrides three attributes with 6.0, 1.0 and
        // 0.34.
        FabricDefaultAttributeRegistry.register(GENETICALLY_ALTERED_SPIDER, class_1628.method_26923()
                .method_26868(class_5134.field_23716, 6.0D)
                .method_26868(class_5134.field_23721, 1.0D)
                .method_26868(class_5134.field_23719, 0.34D));

        // Spawns of this type are checked against class_1588::method_20680, with placement set by
        // the class_1317 and class_2902 constants passed alongside it.
        class_1317.method_20637(
                GENETICALLY_ALTERED_SPIDER,
                class_1317.class_1319.field_6317,
                class_2902.class_2903.field_13203,
                class_1588::method_20680
        );

        // Adds a spawn entry to every overworld biome with weight 2 and groups of exactly one
        // (minimum 1, maximum 1).
        BiomeModifications.addSpawn(
                BiomeSelectors.foundInOverworld(),
                class_1311.field_6302,
                GENETICALLY_ALTERED_SPIDER,
                2,
                1,
                1
        );

        System.out.println("Registrando entidades do RallaTo");
    }
}
