// Stand-in for Minecraft's Blocks (intermediary class_2246): the few vanilla blocks of the stand-in world.
package net.minecraft;

/**
 * Registers only these four blocks, whereas Minecraft's Blocks registers every vanilla block.
 */
public final class class_2246 {
    public static final class_2248 AIR = register("air", new class_2248(class_4970.class_2251.method_9637().noCollision()));
    public static final class_2248 STONE = register("stone", new class_2248(class_4970.class_2251.method_9637().method_9629(1.5F, 6.0F)));
    public static final class_2248 WATER = register("water", new class_2248(class_4970.class_2251.method_9637().noCollision()));
    public static final class_2248 field_10343 = register("cobweb", new class_2248(class_4970.class_2251.method_9637().noCollision()));

    private class_2246() {
    }

    private static class_2248 register(String name, class_2248 block) {
        return class_2378.method_10230(class_7923.field_41175, new class_2960("minecraft", name), block);
    }
}
