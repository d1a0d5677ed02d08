// Stand-in for Minecraft's SpiderEntityRenderer (intermediary class_949).
package net.minecraft;

public class class_949<T extends class_1628> extends class_922<T, class_583<T>> {
    public class_949(class_5617.class_5618 context) {
        // No model and no eyes feature, unlike Minecraft.
        super(context, null, 0.8F);
    }

    public class_2960 method_4123(T entity) {
        return new class_2960("minecraft", "textures/entity/spider/spider.png");
    }

    @Override
    public class_2960 method_3931(T entity) {
        return method_4123(entity);
    }
}
