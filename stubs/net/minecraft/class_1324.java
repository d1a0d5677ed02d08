// Stand-in for Minecraft's EntityAttributeInstance (intermediary class_1324): a base value with modifiers.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class class_1324 {
    private final class_1320 attribute;
    private double baseValue;
    private final Map<UUID, class_1322> modifiers = new LinkedHashMap<>();

    public class_1324(class_1320 attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public double getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(double baseValue) {
        this.baseValue = baseValue;
    }

    public class_1322 method_6199(UUID id) {
        return modifiers.get(id);
    }

    public void method_6200(UUID id) {
        modifiers.remove(id);
    }

    public void method_26837(class_1322 modifier) {
        if (modifiers.containsKey(modifier.getId())) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
        modifiers.put(modifier.getId(), modifier);
    }

    public Collection<class_1322> getModifiers() {
        return modifiers.values();
    }

    /**
     * Recomputes on every call, where Minecraft caches the value until the base or a modifier
     * changes.
     */
    public double getValue() {
        return compute(List.of());
    }

    /** The value with these extra modifiers (from equipment and effects) applied too. */
    public double compute(Collection<class_1322> extra) {
        List<class_1322> all = new ArrayList<>(modifiers.values());
        for (class_1322 modifier : extra) {
            // Minecraft has no such merge: equipment modifiers are added to the instance itself.
            if (!modifiers.containsKey(modifier.getId())) {
                all.add(modifier);
            }
        }
        double base = baseValue;
        for (class_1322 m : all) {
            if (m.getOperation() == class_1322.class_1323.field_6328) {
                base += m.getValue();
            }
        }
        double value = base;
        for (class_1322 m : all) {
            if (m.getOperation() == class_1322.class_1323.field_6330) {
                value += base * m.getValue();
            }
        }
        for (class_1322 m : all) {
            if (m.getOperation() == class_1322.class_1323.field_6331) {
                value *= 1.0D + m.getValue();
            }
        }
        return attribute.clamp(value);
    }
}
