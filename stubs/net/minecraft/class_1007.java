// Stand-in for Minecraft's PlayerEntityRenderer (intermediary class_1007).
package net.minecraft;

public class class_1007 extends class_922<class_742, class_591<class_742>> {
    public class_1007(class_5617.class_5618 context) {
        super(context, new class_591<>(), 0.5F);
    }

    /**
     * Always Steve here; Minecraft returns the player's skin.
     */
    @Override
    public class_2960 method_3931(class_742 entity) {
        return new class_2960("minecraft", "textures/entity/player/wide/steve.png");
    }

    protected void method_4212(class_742 player, class_4587 matrices, float animationProgress, float bodyYaw, float tickDelta) {
    }
}
