// Stand-in for Minecraft's DefaultedRegistry (intermediary class_7922): a registry with a value for unknown ids.
package net.minecraft;

public class class_7922<T> extends class_2378<T> {
    private final class_2960 defaultId;

    public class_7922(String name, String defaultId) {
        super(name);
        this.defaultId = new class_2960(defaultId);
    }

    @Override
    public T get(class_2960 id) {
        T value = super.get(id);
        return value != null ? value : super.get(defaultId);
    }
}
