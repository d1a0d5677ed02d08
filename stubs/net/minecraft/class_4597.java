// Stand-in for Minecraft's VertexConsumerProvider (intermediary class_4597).
package net.minecraft;

public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);

    class class_4598 implements class_4597 {
        @Override
        public class_4588 getBuffer(class_1921 layer) {
            return class_4588.NONE;
        }

        /**
         * Draws nothing in this stub, unlike Minecraft.
         */
        public void method_22994(class_1921 layer) {
        }
    }
}
