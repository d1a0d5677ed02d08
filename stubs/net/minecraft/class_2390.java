// Stand-in for Minecraft's DustParticleEffect (intermediary class_2390).
package net.minecraft;

import org.joml.Vector3f;

public class class_2390 implements class_2394 {
    private final Vector3f color;
    private final float scale;

    public class_2390(Vector3f color, float scale) {
        this.color = color;
        // The scale is taken unclamped here, while Minecraft clamps it to between 0.01 and 4.
        this.scale = scale;
    }
}
