// Stand-in for Minecraft's EntityAttribute (intermediary class_1320): a named value with a default and bounds.
package net.minecraft;

public class class_1320 {
    private final String name;
    private final double defaultValue, min, max;

    /**
     * Unlike Minecraft, min above max does not throw.
     */
    public class_1320(String name, double defaultValue, double min, double max) {
        this.name = name;
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
    }

    public double getDefaultValue() {
        return defaultValue;
    }

    public double clamp(double value) {
        return Math.max(min, Math.min(max, value));
    }

    @Override
    public String toString() {
        return name;
    }
}
