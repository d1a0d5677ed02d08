// Stand-in for player-animator's AnimationStack (the real library is not served here): a player's animation layers
// by priority.
package dev.kosmx.playerAnim.api.layered;

import java.util.ArrayList;
import java.util.List;

public class AnimationStack {
    // Lowest priority first; a higher priority is applied over the lower ones.
    private final List<Layer> layers = new ArrayList<>();

    // Layers of equal priority keep the order they were added in.
    public synchronized void addAnimLayer(int priority, IAnimation layer) {
        int index = 0;
        while (index < this.layers.size() && this.layers.get(index).priority <= priority) {
            index++;
        }
        this.layers.add(index, new Layer(priority, layer));
    }

    // Ticks every layer; the stand-in game calls it each client tick.
    public void tick() {
        for (Layer layer : snapshot()) {
            layer.animation.tick();
        }
    }

    private synchronized List<Layer> snapshot() {
        return new ArrayList<>(this.layers);
    }

    private record Layer(int priority, IAnimation animation) {
    }
}
