// Stand-in for Minecraft's ItemEntity (intermediary class_1542): a dropped item stack that falls to the ground.
package net.minecraft;

public class class_1542 extends class_1297 {
    private class_1799 stack = class_1799.field_8037;

    public class_1542(class_1299<? extends class_1542> type, class_1937 world) {
        super(type, world);
    }

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        this(class_1299.ITEM, world);
        method_5814(x, y, z);
        this.stack = stack;
    }

    /**
     * This stub has no ground friction, pickup delay, stack merging or despawning, unlike
     * Minecraft.
     */
    @Override
    public void method_5773() {
        super.method_5773();
        if (!hasNoGravity()) {
            method_18799(method_18798().method_1031(0.0D, -0.04D, 0.0D));
        }
        move(method_18798());
        method_18799(method_18798().method_18805(0.98D, 0.98D, 0.98D));
    }
}
