// Stand-in for Minecraft's State (intermediary class_2688): an owner with property values.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class class_2688<O, S> {
    protected final O owner;
    protected final Map<class_2769<?>, Comparable<?>> values;
    StateFactory<O, S> factory;

    protected class_2688(O owner, Map<class_2769<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public <T extends Comparable<T>, V extends T> S method_11657(class_2769<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property.getName() + " as it does not exist in " + owner);
        }
        // Any value is accepted and a new object is built; Minecraft rejects values the property
        // does not allow and returns a shared state.
        Map<class_2769<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        S state = factory.create(owner, changed);
        ((class_2688<O, S>) state).factory = factory;
        return state;
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T get(class_2769<T> property) {
        // A missing property gives null here; Minecraft throws.
        return (T) values.get(property);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2688<?, ?> s && s.owner == owner && s.values.equals(values);
    }

    @Override
    public int hashCode() {
        return owner.hashCode() * 31 + values.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(String.valueOf(owner));
        if (!values.isEmpty()) {
            builder.append('[');
            values.forEach((p, v) -> builder.append(p.getName()).append('=').append(v).append(','));
            builder.setCharAt(builder.length() - 1, ']');
        }
        return builder.toString();
    }

    interface StateFactory<O, S> {
        S create(O owner, Map<class_2769<?>, Comparable<?>> values);
    }
}
