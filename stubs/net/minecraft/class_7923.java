// Stand-in for Minecraft's Registries (intermediary class_7923): the game's registries.
package net.minecraft;

/**
 * Holds just eight registries; Minecraft's Registries class holds many more.
 */
public final class class_7923 {
    public static final class_2378<class_3414> field_41172 = new class_2378<>("sound_event");
    public static final class_7922<class_2248> field_41175 = new class_7922<>("block", "minecraft:air");
    public static final class_7922<class_1299<?>> field_41177 = new class_7922<>("entity_type", "minecraft:pig");
    public static final class_7922<class_1792> field_41178 = new class_7922<>("item", "minecraft:air");
    public static final class_2378<class_3917<?>> field_41187 = new class_2378<>("screen_handler");
    public static final class_2378<class_3956<?>> field_41188 = new class_2378<>("recipe_type");
    public static final class_2378<class_1865<?>> field_41189 = new class_2378<>("recipe_serializer");
    public static final class_2378<class_1761> field_44687 = new class_2378<>("item_group");

    private class_7923() {
    }
}
