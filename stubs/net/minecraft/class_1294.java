// Stand-in for Minecraft's StatusEffects (intermediary class_1294).
package net.minecraft;

public final class class_1294 {
    public static final class_1291 field_5904 = new class_1291("speed");
    public static final class_1291 field_5909 = new class_1291("slowness");
    public static final class_1291 field_5901 = new class_1291("mining_fatigue");
    public static final class_1291 field_5910 = new class_1291("strength");
    public static final class_1291 field_5913 = new class_1291("jump_boost");
    public static final class_1291 field_5924 = new class_1291("regeneration");
    public static final class_1291 field_5907 = new class_1291("resistance");
    public static final class_1291 field_5925 = new class_1291("night_vision");
    public static final class_1291 field_5912 = new class_1291("glowing");

    private class_1294() {
    }
}
