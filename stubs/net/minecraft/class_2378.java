// Stand-in for Minecraft's Registry (intermediary class_2378): ids to values and back, in registration order.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class class_2378<T> {
    private final String name;
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new java.util.IdentityHashMap<>();

    public class_2378(String name) {
        this.name = name;
    }

    /**
     * A repeated id or value silently overwrites the old mapping here, while Minecraft's registry
     * throws on a duplicate registration.
     */
    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        registry.byId.put(id, entry);
        registry.ids.put(entry, id);
        return entry;
    }

    public class_2960 method_10221(T value) {
        return ids.get(value);
    }

    public T get(class_2960 id) {
        return byId.get(id);
    }

    public boolean containsId(class_2960 id) {
        return byId.containsKey(id);
    }

    public Set<class_2960> getIds() {
        return byId.keySet();
    }

    public Map<class_2960, T> entries() {
        return byId;
    }

    @Override
    public String toString() {
        return name;
    }
}
