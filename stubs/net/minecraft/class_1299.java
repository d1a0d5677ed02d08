// Stand-in for Minecraft's EntityType (intermediary class_1299): a factory with a spawn group and a size.
package net.minecraft;

public class class_1299<T extends class_1297> {
    public static final class_1299<class_1657> PLAYER = register("player",
            new class_1299<>((type, world) -> null, class_1311.field_17715, class_4048.method_18384(0.6F, 1.8F)));
    public static final class_1299<class_1542> ITEM = register("item",
            new class_1299<>((type, world) -> new class_1542(type, world), class_1311.field_17715, class_4048.method_18384(0.25F, 0.25F)));
    public static final class_1299<class_1642> ZOMBIE = register("zombie",
            new class_1299<>(class_1642::new, class_1311.field_6302, class_4048.method_18384(0.6F, 1.95F)));

    private final class_4049<T> factory;
    private final class_1311 spawnGroup;
    private final class_4048 dimensions;

    public class_1299(class_4049<T> factory, class_1311 spawnGroup, class_4048 dimensions) {
        this.factory = factory;
        this.spawnGroup = spawnGroup;
        this.dimensions = dimensions;
    }

    private static <T extends class_1297> class_1299<T> register(String name, class_1299<T> type) {
        return class_2378.method_10230(class_7923.field_41177, new class_2960("minecraft", name), type);
    }

    public T create(class_1937 world) {
        return factory.create(this, world);
    }

    public class_4048 getDimensions() {
        return dimensions;
    }

    @Override
    public String toString() {
        class_2960 id = class_7923.field_41177.method_10221(this);
        return id == null ? "entity_type" : id.toString();
    }

    @FunctionalInterface
    public interface class_4049<T extends class_1297> {
        T create(class_1299<T> type, class_1937 world);
    }
}
