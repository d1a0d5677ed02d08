// Stand-in for Fabric API's Event: keeps its listeners in order; the stand-in game calls them.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();

    public void register(T listener) {
        listeners.add(listener);
    }

    /**
     * Fabric API's Event has no listener list; it gives an invoker() instead.
     */
    public List<T> getListeners() {
        return listeners;
    }
}
