// Stand-in for Minecraft's FlyingItemEntityRenderer (intermediary class_953).
package net.minecraft;

public class class_953<T extends class_1297 & class_3856> extends class_897<T> {
    private final class_918 itemRenderer;

    public class_953(class_5617.class_5618 context) {
        super(context);
        this.itemRenderer = context.method_32168();
    }

    @Override
    public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        // Skips the near-camera check, scaling and camera-facing rotation Minecraft applies before
        // drawing.
        itemRenderer.method_23178(entity.method_7495(), class_811.field_4315, light, class_4608.field_21444, matrices,
                vertexConsumers, entity.method_37908(), entity.method_5628());
    }

    @Override
    public class_2960 method_3931(T entity) {
        return class_1059.field_5275;
    }
}
