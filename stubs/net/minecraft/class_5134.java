// Stand-in for Minecraft's EntityAttributes (intermediary class_5134).
package net.minecraft;

public final class class_5134 {
    public static final class_1320 field_23716 = new class_1320("generic.max_health", 20.0D, 1.0D, 1024.0D);
    public static final class_1320 field_23718 = new class_1320("generic.knockback_resistance", 0.0D, 0.0D, 1.0D);
    public static final class_1320 field_23719 = new class_1320("generic.movement_speed", 0.7D, 0.0D, 1024.0D);
    public static final class_1320 field_23721 = new class_1320("generic.attack_damage", 2.0D, 0.0D, 2048.0D);
    public static final class_1320 field_23723 = new class_1320("generic.attack_speed", 4.0D, 0.0D, 1024.0D);
    public static final class_1320 ARMOR = new class_1320("generic.armor", 0.0D, 0.0D, 30.0D);
    public static final class_1320 ARMOR_TOUGHNESS = new class_1320("generic.armor_toughness", 0.0D, 0.0D, 20.0D);

    private class_5134() {
    }
}
