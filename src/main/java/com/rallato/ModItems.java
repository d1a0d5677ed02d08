/*
 * Creates every item of the mod and registers it as a static final field, so each registration
 * runs once, in declaration order, when the class is first initialized. registerModItems only
 * prints, and calling it is what triggers that initialization. Plain materials use default
 * settings, while wearables, the arc reactor core and the serum are capped at a stack size of one,
 * and the shield is given a durability value. Each armour set is four pieces built from a per-set
 * item class, a material and a slot constant. The creative tabs read these fields later.
 */
package com.rallato;

import net.minecraft.class_1738;
import net.minecraft.class_1792;
import net.minecraft.class_1826;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public class ModItems {

    /**
     * Registers under the "rallato" namespace; a repeated name registers a second item under
     * the same id, so each name must be unique in this class.
     */
    private static class_1792 registerItem(String name, class_1792 item) {
        // The registry call hands back the same item object it was given, which is why each field
        // can be initialized directly with the result of registerItem.
        return class_2378.method_10230(class_7923.field_41178, new class_2960("rallato", name), item);
    }

    public static final class_1792 RAW_VIBRANIUM = registerItem("raw_vibranium",
            new class_1792(new class_1792.class_1793()));
    public static final class_1792 VIBRANIUM_INGOT = registerItem("vibranium_ingot",
            new class_1792(new class_1792.class_1793()));
    /**
     * method_7889(1) caps the stack size at one, so each reactor core takes its own inventory
     * slot.
     */
    public static final class_1792 ARC_REACTOR_CORE = registerItem("arc_reactor_core",
            new class_1792(new class_1792.class_1793().method_7889(1)));
    public static final class_1792 KEVLAR_FIBER = registerItem("kevlar_fiber", new class_1792(new class_1792.class_1793()));
    // Item para o tecido de Kevlar
    public static final class_1792 KEVLAR_FABRIC = registerItem("kevlar_fabric", new class_1792(new class_1792.class_1793()));

    // --- Capitão América ---
    public static final class_1792 CAPTAIN_AMERICA_HELMET = registerItem("captain_america_helmet",
            new CaptainAmericaArmorItem(CaptainAmericaArmorMaterial.INSTANCE, class_1738.class_8051.field_41934, new class_1792.class_1793().method_7889(1)));
    /**
     * All four Captain America pieces share the single material INSTANCE and differ only in the
     * slot constant, which runs from field_41934 for the helmet to field_41937 for the boots,
     * matching the field names.
     */
    public static final class_1792 CAPTAIN_AMERICA_CHESTPLATE = registerItem("captain_america_chestplate",
            new CaptainAmericaArmorItem(CaptainAmericaArmorMaterial.INSTANCE, class_1738.class_8051.field_41935, new class_1792.class_1793().method_7889(1)));
    public static final class_1792 CAPTAIN_AMERICA_LEGGINGS = registerItem("captain_america_leggings",
            new CaptainAmericaArmorItem(CaptainAmericaArmorMaterial.INSTANCE, class_1738.class_8051.field_41936, new class_1792.class_1793().method_7889(1)));
    public static final class_1792 CAPTAIN_AMERICA_BOOTS = registerItem("captain_america_boots",
            new CaptainAmericaArmorItem(CaptainAmericaArmorMaterial.INSTANCE, class_1738.class_8051.field_41937, new class_1792.class_1793().method_7889(1)));

    /**
     * The serum is capped at one per stack, so using it in survival turns the stack empty after a
     * single use.
     */
    public static final class_1792 SUPER_SOLDIER_SERUM = registerItem("super_soldier_serum", new SuperSoldierSerumItem(new class_1792.class_1793().method_7889(1)));
    /**
     * The sample, catalyst and stabilizer are plain items with default settings and no behaviour
     * of their own in this class.
     */
    public static final class_1792 DNA_SAMPLE = registerItem("dna_sample", new class_1792(new class_1792.class_1793()));
    public static final class_1792 CELLULAR_CATALYST = registerItem("cellular_catalyst", new class_1792(new class_1792.class_1793()));
    public static final class_1792 GENETIC_STABILIZER = registerItem("genetic_stabilizer", new class_1792(new class_1792.class_1793()));

    /**
     * Reading ModEntities.GENETICALLY_ALTERED_SPIDER here initializes ModEntities if it is not
     * initialized yet, and the egg is bound to whatever that field holds at this moment. The two
     * hex ints are the egg's two colours.
     */
    public static final class_1792 GENETICALLY_ALTERED_SPIDER_SPAWN_EGG = registerItem(
            "genetically_altered_spider_spawn_egg",
            new class_1826(
                    ModEntities.GENETICALLY_ALTERED_SPIDER,
                    0x1A1027,
                    0x2DE2E6,
                    new class_1792.class_1793()
            )
    );

    /**
     * method_7895(3360) sets the shield's maximum damage to 3360, giving it a durability bar
     * instead of the default settings the other plain items use.
     */
    public static final class_1792 CAPTAIN_AMERICA_SHIELD = registerItem(
            "captain_america_shield", // Nome para o registro e recurso
            new CaptainAmericaShieldItem(new class_1792.class_1793().method_7895(3360))
    );

    // Item 1: Capacete
    public static final class_1792 MARK_II_HELMET = registerItem("mark_ii_helmet",
            new MarkIIArmorItem(new Mark2ArmorMaterial(), class_1738.class_8051.field_41934, new class_1792.class_1793().method_7889(1)));

    // Item 2: Peitoral
    public static final class_1792 MARK_II_CHESTPLATE = registerItem("mark_ii_chestplate",
            new MarkIIArmorItem(new Mark2ArmorMaterial(), class_1738.class_8051.field_41935, new class_1792.class_1793().method_7889(1)));

    // Item 3: Calça
    public static final class_1792 MARK_II_LEGGINGS = registerItem("mark_ii_leggings",
            new MarkIIArmorItem(new Mark2ArmorMaterial(), class_1738.class_8051.field_41936, new class_1792.class_1793().method_7889(1)));

    // Item 4: Bota
    public static final class_1792 MARK_II_BOOTS = registerItem("mark_ii_boots",
            new MarkIIArmorItem(new Mark2ArmorMaterial(), class_1738.class_8051.field_41937, new class_1792.class_1793().method_7889(1)));
    /**
     * No initializer in this class reads another item field except through registerItem, so moving
     * declarations changes only the order in which items are registered.
     */
    public static final class_1792 RAW_TITANIUM = registerItem("raw_titanium", new class_1792(new class_1792.class_1793()));
    public static final class_1792 TITANIUM_INGOT = registerItem("titanium_ingot", new class_1792(new class_1792.class_1793()));
    public static final class_1792 TITANIUM_PLATE = registerItem("titanium_plate", new class_1792(new class_1792.class_1793()));

    // --- MARK III ARMOR ---
    public static final class_1792 MARK_III_HELMET = registerItem("mark_iii_helmet",
            new MarkIIIArmorItem(new Mark3ArmorMaterial(), class_1738.class_8051.field_41934, new class_1792.class_1793().method_7889(1)));

    /**
     * Unlike the shared INSTANCE used by the Captain America, Black Panther and Miles Morales
     * sets, every Mark II and Mark III piece is built with its own new material object, so the
     * four pieces of one set hold four distinct material instances.
     */
    public static final class_1792 MARK_III_CHESTPLATE = registerItem("mark_iii_chestplate",
            new MarkIIIArmorItem(new Mark3ArmorMaterial(), class_1738.class_8051.field_41935, new class_1792.class_1793().method_7889(1)));

    public static final class_1792 MARK_III_LEGGINGS = registerItem("mark_iii_leggings",
            new MarkIIIArmorItem(new Mark3ArmorMaterial(), class_1738.class_8051.field_41936, new class_1792.class_1793().method_7889(1)));

    public static final class_1792 MARK_III_BOOTS = registerItem("mark_iii_boots",
            new MarkIIIArmorItem(new Mark3ArmorMaterial(), class_1738.class_8051.field_41937, new class_1792.class_1793().method_7889(1)));
    // --- ITENS DO PANTERA NEGRA ---

    // Componentes
    public static final class_1792 VIBRANIUM_WEAVE = registerItem("vibranium_weave",
            new class_1792(new class_1792.class_1793()));
    /**
     * The kinetic core and the claws are plain items with default settings, with no class of their
     * own and no stack limit here.
     */
    public static final class_1792 KINETIC_CORE = registerItem("kinetic_core",
            new class_1792(new class_1792.class_1793()));
    public static final class_1792 VIBRANIUM_CLAWS = registerItem("vibranium_claws",
            new class_1792(new class_1792.class_1793()));


    // Armadura do Pantera Negra
    public static final class_1792 BLACK_PANTHER_HELMET = registerItem("black_panther_helmet",
            new BlackPantherArmorItem(BlackPantherArmorMaterial.INSTANCE, class_1738.class_8051.field_41934, new class_1792.class_1793().method_7889(1)));

    /**
     * The Black Panther set follows the same pattern: one shared material INSTANCE, with only the
     * slot constant changing per piece.
     */
    public static final class_1792 BLACK_PANTHER_CHESTPLATE = registerItem("black_panther_chestplate",
            new BlackPantherArmorItem(BlackPantherArmorMaterial.INSTANCE, class_1738.class_8051.field_41935, new class_1792.class_1793().method_7889(1)));

    public static final class_1792 BLACK_PANTHER_LEGGINGS = registerItem("black_panther_leggings",
            new BlackPantherArmorItem(BlackPantherArmorMaterial.INSTANCE, class_1738.class_8051.field_41936, new class_1792.class_1793().method_7889(1)));

    public static final class_1792 BLACK_PANTHER_BOOTS = registerItem("black_panther_boots",
            new BlackPantherArmorItem(BlackPantherArmorMaterial.INSTANCE, class_1738.class_8051.field_41937, new class_1792.class_1793().method_7889(1)));


    // --- TRAJE DO MILES MORALES ---

    public static final class_1792 MILES_MORALES_HELMET = registerItem("miles_morales_helmet",
            new MilesMoralesArmorItem(MilesMoralesArmorMaterial.INSTANCE, class_1738.class_8051.field_41934, new class_1792.class_1793().method_7889(1)));
    /**
     * The Miles Morales pieces repeat the same pattern with their own shared material, and each is
     * capped at a stack size of one.
     */
    public static final class_1792 MILES_MORALES_CHESTPLATE = registerItem("miles_morales_chestplate",
            new MilesMoralesArmorItem(MilesMoralesArmorMaterial.INSTANCE, class_1738.class_8051.field_41935, new class_1792.class_1793().method_7889(1)));
    public static final class_1792 MILES_MORALES_LEGGINGS = registerItem("miles_morales_leggings",
            new MilesMoralesArmorItem(MilesMoralesArmorMaterial.INSTANCE, class_1738.class_8051.field_41936, new class_1792.class_1793().method_7889(1)));
    public static final class_1792 MILES_MORALES_BOOTS = registerItem("miles_morales_boots",
            new MilesMoralesArmorItem(MilesMoralesArmorMaterial.INSTANCE, class_1738.class_8051.field_41937, new class_1792.class_1793().method_7889(1)));

    /**
     * The body only logs. The first call from outside initializes this class and so runs every
     * registerItem call above, once; later calls register nothing new.
     */
    public static void registerModItems() {
        System.out.println("Registrando itens do RallaTo");
    }
}
