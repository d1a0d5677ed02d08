// Stand-in for Minecraft's Stats (intermediary class_3468).
package net.minecraft;

public final class class_3468 {
    public static final class_3448<class_2960> field_15419 = new class_3448<>();
    public static final class_2960 field_15380 = new class_2960("minecraft", "damage_blocked_by_shield");

    private class_3468() {
    }
}
