// Stand-in for Minecraft's ProjectileUtil (intermediary class_1675).
package net.minecraft;

import java.util.function.Predicate;

public final class class_1675 {
    private class_1675() {
    }

    /** The nearest entity in the box whose outline (grown by 0.3) the segment crosses. */
    public static class_3966 method_18077(class_1937 world, class_1297 entity, class_243 min, class_243 max, class_238 box,
                                          Predicate<class_1297> predicate) {
        double best = Double.MAX_VALUE;
        class_1297 found = null;
        class_243 foundAt = null;
        for (class_1297 other : world.method_8390(class_1297.class, box, e -> e != entity && predicate.test(e))) {
            var hit = other.method_5829().method_1014(0.3D).method_992(min, max);
            if (hit.isPresent()) {
                double distance = min.method_1025(hit.get());
                if (distance < best) {
                    best = distance;
                    found = other;
                    foundAt = hit.get();
                }
            }
        }
        return found == null ? null : new class_3966(found, foundAt);
    }
}
