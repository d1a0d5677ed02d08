// Stand-in for Minecraft's VertexConsumer (intermediary class_4588). Nothing is drawn here.
package net.minecraft;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Every method here ignores its arguments and returns this, so nothing is recorded, unlike
 * Minecraft's vertex consumers, which write vertex data.
 */
public interface class_4588 {
    class_4588 NONE = new class_4588() {
    };

    default class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
        return this;
    }

    default class_4588 method_1336(int red, int green, int blue, int alpha) {
        return this;
    }

    default class_4588 method_22913(float u, float v) {
        return this;
    }

    default class_4588 method_22922(int overlay) {
        return this;
    }

    default class_4588 method_22916(int light) {
        return this;
    }

    default class_4588 method_23763(Matrix3f matrix, float x, float y, float z) {
        return this;
    }

    default void method_1344() {
    }
}
