// Stand-in for Minecraft's ModelPart (intermediary class_630): a pivot and rotation applied to a matrix stack.
package net.minecraft;

public class class_630 {
    public float pivotX, pivotY, pivotZ;
    public float pitch, yaw, roll;

    public void method_22703(class_4587 matrices) {
        matrices.method_46416(pivotX / 16.0F, pivotY / 16.0F, pivotZ / 16.0F);
        if (roll != 0.0F) {
            matrices.method_22907(new org.joml.Quaternionf().rotationZ(roll));
        }
        if (yaw != 0.0F) {
            matrices.method_22907(new org.joml.Quaternionf().rotationY(yaw));
        }
        if (pitch != 0.0F) {
            matrices.method_22907(new org.joml.Quaternionf().rotationX(pitch));
        }
    }
}
