// Stand-in for Minecraft's Explosion (intermediary class_1927).
package net.minecraft;

public class class_1927 {
    private final class_243 center;
    private final float power;

    public class_1927(class_243 center, float power) {
        this.center = center;
        this.power = power;
    }
}
