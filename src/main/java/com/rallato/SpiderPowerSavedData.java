/*
 * Keeps the set of player UUIDs marked as having spider powers and persists it as saved data under
 * one name. get always fetches the instance from the overworld's storage, so every dimension
 * shares one set. load rebuilds the set from a list of strings and method_75 writes it back. add
 * and remove mark the data dirty only when the set actually changes, so only real changes are
 * queued for saving.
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

public class SpiderPowerSavedData extends class_18 {
    private static final String DATA_NAME = "rallato_spider_powers";
    private static final String PLAYERS_KEY = "SpiderPoweredPlayers";

    private final Set<UUID> spiderPoweredPlayers = new HashSet<>();

    public static SpiderPowerSavedData load(class_2487 tag) {
        SpiderPowerSavedData data = new SpiderPowerSavedData();
        // Type 8 requests string tags, and a missing key yields an empty list and so an empty set.
        // Each entry that is not valid UUID text is skipped on its own, so one bad entry never
        // aborts loading.
        class_2499 playersList = tag.method_10554(PLAYERS_KEY, 8);

        for (int i = 0; i < playersList.size(); i++) {
            try {
                data.spiderPoweredPlayers.add(UUID.fromString(playersList.method_10608(i)));
            } catch (IllegalArgumentException ignored) {
            }
        }
        return data;
    }

    @Override
    public class_2487 method_75(class_2487 tag) {
        class_2499 list = new class_2499();
        for (UUID uuid : spiderPoweredPlayers) {
            list.add(class_2519.method_23256(uuid.toString()));
        }
        tag.method_10566(PLAYERS_KEY, list);
        return tag;
    }

    public boolean contains(UUID uuid) {
        return uuid != null && spiderPoweredPlayers.contains(uuid);
    }

    public void add(UUID uuid) {
        if (uuid != null && spiderPoweredPlayers.add(uuid)) {
            method_80();
        }
    }

    public void remove(UUID uuid) {
        if (uuid != null && spiderPoweredPlayers.remove(uuid)) {
            method_80();
        }
    }

    public static SpiderPowerSavedData get(class_3218 level) {
        class_3218 overworld = level.method_8503().method_30002();
        return overworld.method_17983().method_17924(
                SpiderPowerSavedData::load,
                SpiderPowerSavedData::new,
                DATA_NAME
        );
    }
}
