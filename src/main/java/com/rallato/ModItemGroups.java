/*
 * Builds and registers two creative inventory tabs under the rallato namespace: one for materials,
 * blocks, the serum, the shield and the spawn egg, and one for the four-piece armour sets. Both
 * tabs are static fields, so registration runs when the class is initialized. registerItemGroups
 * only prints, and calling it is what forces that initialization. Each tab's icon and contents are
 * lambdas, so the ModItems and ModBlocks fields are read only when the game later asks for them,
 * not while the tab is being registered.
 */
package com.rallato;

import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.minecraft.class_1761;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public class ModItemGroups {


    // Definimos a aba usando a API moderna do Fabric (usando 'class_1761' diretamente)
    public static final class_1761 BEYOND_THE_MASK_TAB = class_2378.method_10230(
            class_7923.field_44687, // Registro de Abas de Criativo
            new class_2960("rallato", "beyond_the_mask"),
            FabricItemGroup.builder()
                    .method_47321(class_2561.method_43470("Beyond The Mask"))
                    .method_47320(() -> new class_1799(ModBlocks.HERO_WORKBENCH))
                    .method_47317((parameters, output) -> {
                        // Entries are added in this exact sequence, and that is the order they
                        // show in the tab, so reordering these calls reorders the tab.
                        output.method_45421(ModItems.RAW_VIBRANIUM);
                        output.method_45421(ModItems.VIBRANIUM_INGOT);
                        // Block fields from ModBlocks are mixed in with items, so the list is
                        // grouped by theme rather than by whether an entry is a block or an item.
                        output.method_45421(ModBlocks.VIBRANIUM_ORE);
                        output.method_45421(ModBlocks.HERO_WORKBENCH);
                        output.method_45421(ModItems.ARC_REACTOR_CORE);
                        output.method_45421(ModItems.KEVLAR_FIBER);
                        output.method_45421(ModItems.KEVLAR_FABRIC);
                        output.method_45421(ModItems.DNA_SAMPLE);
                        output.method_45421(ModItems.CELLULAR_CATALYST);
                        output.method_45421(ModItems.GENETIC_STABILIZER);
                        output.method_45421(ModItems.GENETICALLY_ALTERED_SPIDER_SPAWN_EGG);
                        // --- Captain America ---
                        output.method_45421(ModItems.SUPER_SOLDIER_SERUM);
                        // The shield and the titanium chain are listed under the Captain America
                        // heading because the existing comment groups them that way, not because
                        // the code links them.
                        output.method_45421(ModItems.CAPTAIN_AMERICA_SHIELD);
                        output.method_45421(ModBlocks.TITANIUM_ORE);
                        output.method_45421(ModItems.RAW_TITANIUM);
                        output.method_45421(ModItems.TITANIUM_INGOT);
                        output.method_45421(ModItems.TITANIUM_PLATE);
                        // --- Black Panther ---
                        output.method_45421(ModItems.VIBRANIUM_WEAVE);
                        // The Black Panther components close the first tab; its armour lives only
                        // in the second tab.
                        output.method_45421(ModItems.KINETIC_CORE);
                        output.method_45421(ModItems.VIBRANIUM_CLAWS);
                    })
                    .method_47324()
    );


    // --- Aba de Criativo para Heróis ---
    public static final class_1761 HERO_SUITS_TAB = class_2378.method_10230(
            class_7923.field_44687, // Registro de Abas
            new class_2960("rallato", "hero_suits_tab"),
            FabricItemGroup.builder()
                    .method_47321(class_2561.method_43470("Beyond The Mask - Heroes & Suits"))
                    .method_47320(() -> new class_1799(ModItems.CAPTAIN_AMERICA_CHESTPLATE)) // Ícone da aba
                    .method_47317((parameters, output) -> {
                        // Captain America
                        output.method_45421(ModItems.CAPTAIN_AMERICA_HELMET);
                        // This chestplate is also the icon of this tab, so removing or renaming
                        // the field breaks both the icon supplier and this entry at compile time.
                        output.method_45421(ModItems.CAPTAIN_AMERICA_CHESTPLATE);
                        output.method_45421(ModItems.CAPTAIN_AMERICA_LEGGINGS);
                        output.method_45421(ModItems.CAPTAIN_AMERICA_BOOTS);

                        // Mark II / Mark III
                        output.method_45421(ModItems.MARK_II_HELMET);
                        // Each set is listed helmet, chestplate, leggings, boots, and Mark II
                        // comes before Mark III, the same piece order every set in this tab
                        // follows.
                        output.method_45421(ModItems.MARK_II_CHESTPLATE);
                        output.method_45421(ModItems.MARK_II_LEGGINGS);
                        output.method_45421(ModItems.MARK_II_BOOTS);
                        output.method_45421(ModItems.MARK_III_HELMET);
                        output.method_45421(ModItems.MARK_III_CHESTPLATE);
                        output.method_45421(ModItems.MARK_III_LEGGINGS);
                        output.method_45421(ModItems.MARK_III_BOOTS);

                        // Black Panther
                        output.method_45421(ModItems.BLACK_PANTHER_HELMET);
                        output.method_45421(ModItems.BLACK_PANTHER_CHESTPLATE);
                        output.method_45421(ModItems.BLACK_PANTHER_LEGGINGS);
                        output.method_45421(ModItems.BLACK_PANTHER_BOOTS);

                        // Miles Morales
                        output.method_45421(ModItems.MILES_MORALES_HELMET);
                        output.method_45421(ModItems.MILES_MORALES_CHESTPLATE);
                        output.method_45421(ModItems.MILES_MORALES_LEGGINGS);
                        output.method_45421(ModItems.MILES_MORALES_BOOTS);
                    })
                    .method_47324()
    );


    /**
     * The body only logs. Its real effect is that the first call initializes this class, which
     * runs both registrations above exactly once; later calls only print again.
     */
    public static void registerItemGroups() {
        System.out.println("Registrando Creative Tabs...");
    }
}
