// Stand-in for Minecraft's MapColor (intermediary class_3620).
package net.minecraft;

public class class_3620 {
    public static final class_3620 field_16023 = new class_3620(0x707070);

    public final int color;

    public class_3620(int color) {
        this.color = color;
    }
}
