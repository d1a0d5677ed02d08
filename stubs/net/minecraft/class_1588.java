// Stand-in for Minecraft's HostileEntity (intermediary class_1588).
package net.minecraft;

public abstract class class_1588 extends class_1308 {
    protected class_1588(class_1299<? extends class_1588> type, class_1937 world) {
        super(type, world);
    }

    /** Spawn check for hostile mobs: the block below must be solid ground. */
    public static boolean method_20680(class_1299<? extends class_1588> type, class_5425 world, class_3730 reason,
                                       class_2338 pos, class_5819 random) {
        // Light level and difficulty are ignored here.
        return world.isSolid(pos.method_10074());
    }
}
