/*
 * Holds the set of player UUIDs flagged as super soldiers and keeps it in the overworld's
 * saved-data storage under its own name, so the flag survives restarts and is the same in every
 * dimension. load parses the stored string list and skips any text that is not a UUID. method_75
 * writes the set back as strings, in no fixed order because it is a HashSet.
 */
package com.rallato;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_3218;

public class SuperSoldierSavedData extends class_18 {

    private static final String DATA_NAME = "rallato_super_soldiers";
    private static final String LIST_KEY = "SuperSoldiers";

    private final Set<UUID> superSoldiers = new HashSet<>();

    public static SuperSoldierSavedData load(class_2487 tag) {
        SuperSoldierSavedData data = new SuperSoldierSavedData();
        class_2499 list = tag.method_10554(LIST_KEY, 8); // 8 é o tipo para Strings (StringTag)

        for (int i = 0; i < list.size(); i++) {
            String value = list.method_10608(i);
            try {
                data.superSoldiers.add(UUID.fromString(value));
            } catch (IllegalArgumentException ignored) {
            }
        }
        return data;
    }

    @Override
    public class_2487 method_75(class_2487 tag) {
        class_2499 list = new class_2499();
        for (UUID uuid : superSoldiers) {
            list.add(class_2519.method_23256(uuid.toString()));
        }
        tag.method_10566(LIST_KEY, list);
        return tag;
    }

    public static SuperSoldierSavedData get(class_3218 level) {
        class_3218 overworld = level.method_8503().method_30002();
        // Resolving the overworld from the server first means a call with a nether or end level
        // still reaches the same stored set.
        return overworld.method_17983().method_17924(
                SuperSoldierSavedData::load,
                SuperSoldierSavedData::new,
                DATA_NAME
        );
    }

    public boolean contains(UUID uuid) {
        return uuid != null && superSoldiers.contains(uuid);
    }

    public void add(UUID uuid) {
        // A null UUID is ignored, and method_80 runs only when the set really changes, so adding a
        // player twice or removing an absent player never marks the data for saving.
        if (uuid != null && superSoldiers.add(uuid)) {
            method_80();
        }
    }

    public void remove(UUID uuid) {
        if (uuid != null && superSoldiers.remove(uuid)) {
            method_80();
        }
    }
}
