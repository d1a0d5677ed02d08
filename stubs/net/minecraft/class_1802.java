// Stand-in for Minecraft's Items (intermediary class_1802).
package net.minecraft;

public final class class_1802 {
    /**
     * Only three items are registered, unlike the game's full vanilla list.
     */
    public static final class_1792 AIR = register("air", new class_1747(class_2246.AIR, new class_1792.class_1793()));
    public static final class_1792 STONE = register("stone", new class_1747(class_2246.STONE, new class_1792.class_1793()));
    public static final class_1792 field_8786 = register("cobweb", new class_1747(class_2246.field_10343, new class_1792.class_1793()));

    private class_1802() {
    }

    private static class_1792 register(String name, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178, new class_2960("minecraft", name), item);
    }
}
