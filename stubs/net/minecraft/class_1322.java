// Stand-in for Minecraft's EntityAttributeModifier (intermediary class_1322).
package net.minecraft;

import java.util.UUID;

/**
 * Unlike Minecraft, which compares modifiers by id, this stub keeps identity equals.
 */
public class class_1322 {
    private final UUID id;
    private final String name;
    private final double value;
    private final class_1323 operation;

    public class_1322(UUID id, String name, double value, class_1323 operation) {
        this.id = id;
        this.name = name;
        this.value = value;
        this.operation = operation;
    }

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getValue() {
        return value;
    }

    public class_1323 getOperation() {
        return operation;
    }

    public enum class_1323 {
        field_6328, field_6330, field_6331
    }
}
