// Stand-in for Minecraft's StatHandler (intermediary class_3469): a count per stat.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_3469 {
    private final Map<class_3445<?>, Integer> values = new HashMap<>();

    public int method_15025(class_3445<?> stat) {
        return values.getOrDefault(stat, 0);
    }

    public void increase(class_3445<?> stat, int amount) {
        // Sums without a cap; Minecraft caps at Integer.MAX_VALUE.
        values.merge(stat, amount, Integer::sum);
    }
}
