// Stand-in for Minecraft's SpawnRestriction (intermediary class_1317): where each entity type may spawn.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_1317 {
    public static final Map<class_1299<?>, class_4306<?>> RESTRICTIONS = new LinkedHashMap<>();

    public static <T extends class_1308> void method_20637(class_1299<T> type, class_1319 location, class_2902.class_2903 heightmap,
                                                           class_4306<T> predicate) {
        // Keeps only the predicate in this stub; Minecraft also stores location and heightmap.
        RESTRICTIONS.put(type, predicate);
    }

    public enum class_1319 {
        field_6317, IN_WATER
    }

    @FunctionalInterface
    public interface class_4306<T extends class_1297> {
        boolean test(class_1299<T> type, class_5425 world, class_3730 reason, class_2338 pos, class_5819 random);
    }
}
