// Stand-in for Minecraft's BipedEntityModel (intermediary class_572): a body with arms.
package net.minecraft;

public class class_572<T extends class_1309> extends class_583<T> {
    public final class_630 field_3391 = new class_630();
    public final class_630 field_3401 = new class_630();
    public final class_630 field_27433 = new class_630();

    public class_572() {
        field_3401.pivotX = -5.0F;
        field_3401.pivotY = 2.0F;
        field_27433.pivotX = 5.0F;
        field_27433.pivotY = 2.0F;
    }
}
