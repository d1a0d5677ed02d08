// Stand-in for Minecraft's HandledScreens (intermediary class_3929): which screen shows which menu type.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_3929 {
    private static final Map<class_3917<?>, class_3930<?, ?>> PROVIDERS = new HashMap<>();

    public static <M extends class_1703, U extends class_437> void method_17542(class_3917<? extends M> type, class_3930<M, U> provider) {
        PROVIDERS.put(type, provider);
    }

    /** Opens the screen of the menu type on the client, as the game does on an open-screen packet. */
    @SuppressWarnings("unchecked")
    public static <T extends class_1703> boolean open(class_3917<T> type, class_310 client, int syncId, class_2561 title) {
        class_3930<T, ?> provider = (class_3930<T, ?>) PROVIDERS.get(type);
        if (provider == null) {
            return false;
        }
        T handler = type.create(syncId, client.field_1724.method_31548());
        client.field_1724.currentScreenHandler = handler;
        client.setScreen(provider.create(handler, client.field_1724.method_31548(), title));
        return true;
    }

    @FunctionalInterface
    public interface class_3930<T extends class_1703, U extends class_437> {
        U create(T handler, class_1661 inventory, class_2561 title);
    }
}
