// Stand-in for Minecraft's StateManager (intermediary class_2689): the properties of a block and its default state.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_2689<O, S extends class_2688<O, S>> {
    private final S defaultState;

    private class_2689(S defaultState) {
        this.defaultState = defaultState;
    }

    public S method_11664() {
        return defaultState;
    }

    public static class class_2690<O, S extends class_2688<O, S>> {
        private final O owner;
        private final List<class_2769<?>> properties = new ArrayList<>();

        public class_2690(O owner) {
            this.owner = owner;
        }

        public class_2690<O, S> method_11667(class_2769<?>... added) {
            // No duplicate or name check is made; Minecraft's builder throws on a property added
            // twice.
            properties.addAll(List.of(added));
            return this;
        }

        class_2689<O, S> build(class_2688.StateFactory<O, S> factory) {
            Map<class_2769<?>, Comparable<?>> values = new LinkedHashMap<>();
            for (class_2769<?> property : properties) {
                values.put(property, property.getValues().iterator().next());
            }
            S state = factory.create(owner, values);
            state.factory = factory;
            return new class_2689<>(state);
        }
    }
}
