// Stand-in for Minecraft's SpiderEntity (intermediary class_1628).
package net.minecraft;

/**
 * Spiders in Minecraft climb walls; this stub does not.
 */
public class class_1628 extends class_1588 {
    public class_1628(class_1299<? extends class_1628> type, class_1937 world) {
        super(type, world);
    }

    public static class_5132.class_5133 method_26923() {
        return new class_5132.class_5133()
                .method_26868(class_5134.field_23716, 16.0D)
                .method_26868(class_5134.field_23719, 0.3D)
                .method_26868(class_5134.field_23721, 2.0D);
    }

    @Override
    protected class_5132.class_5133 createDefaultAttributes() {
        return method_26923();
    }
}
