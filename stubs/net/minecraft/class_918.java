// Stand-in for Minecraft's ItemRenderer (intermediary class_918). Nothing is drawn here.
package net.minecraft;

/**
 * Both render methods draw nothing, unlike Minecraft's ItemRenderer.
 */
public class class_918 {
    public void method_23177(class_1309 entity, class_1799 stack, class_811 mode, boolean leftHanded, class_4587 matrices,
                             class_4597 vertexConsumers, class_1937 world, int light, int overlay, int seed) {
    }

    public void method_23178(class_1799 stack, class_811 mode, int light, int overlay, class_4587 matrices,
                             class_4597 vertexConsumers, class_1937 world, int seed) {
    }
}
