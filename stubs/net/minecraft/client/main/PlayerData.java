// Part of the stand-in game launcher: a player's saved data in <world>/playerdata/<uuid>.json (position,
// health, inventory, command tags, attribute modifiers), as the game keeps it between sessions.
package net.minecraft.client.main;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_7923;

/**
 * Saves a player as JSON in playerdata/<uuid>.json, where Minecraft writes compressed NBT to a
 * .dat file, and keeps far less: only position, rotation, health, creative mode, the id, count and
 * damage of each nonempty inventory slot, command tags and attribute modifiers. Effects,
 * experience, hunger, other item data and the rest of the player's state are not written, so a
 * restart loses them.
 */
final class PlayerData {
    private PlayerData() {
    }

    private static Path file(Path world, UUID uuid) {
        return world.resolve("playerdata").resolve(uuid + ".json");
    }

    static boolean exists(Path world, UUID uuid) {
        return Files.exists(file(world, uuid));
    }

    static void save(Path world, class_3222 player) {
        JsonObject json = new JsonObject();
        JsonArray pos = new JsonArray();
        pos.add(player.method_23317());
        pos.add(player.method_23318());
        pos.add(player.method_23321());
        json.add("pos", pos);
        json.addProperty("yaw", player.method_36454());
        json.addProperty("pitch", player.method_36455());
        json.addProperty("health", player.method_6032());
        json.addProperty("creative", player.method_31549().field_7477);
        JsonObject inventory = new JsonObject();
        class_1661 inv = player.method_31548();
        for (int i = 0; i < inv.size(); i++) {
            class_1799 stack = inv.method_5438(i);
            if (!stack.method_7960()) {
                JsonObject s = new JsonObject();
                s.addProperty("id", class_7923.field_41178.method_10221(stack.method_7909()).toString());
                s.addProperty("count", stack.method_7947());
                s.addProperty("damage", stack.getDamage());
                inventory.add(String.valueOf(i), s);
            }
        }
        json.add("inventory", inventory);
        JsonArray tags = new JsonArray();
        player.method_5752().forEach(tags::add);
        json.add("tags", tags);
        JsonObject attributes = new JsonObject();
        for (class_1320 attribute : ATTRIBUTES) {
            class_1324 instance = player.method_5996(attribute);
            if (instance == null || instance.getModifiers().isEmpty()) {
                continue;
            }
            JsonArray modifiers = new JsonArray();
            for (class_1322 m : instance.getModifiers()) {
                JsonObject o = new JsonObject();
                o.addProperty("uuid", m.getId().toString());
                o.addProperty("name", m.getName());
                o.addProperty("amount", m.getValue());
                o.addProperty("operation", m.getOperation().ordinal());
                modifiers.add(o);
            }
            attributes.add(attribute.toString(), modifiers);
        }
        json.add("attributes", attributes);
        try {
            Files.createDirectories(file(world, player.method_5667()).getParent());
            Files.writeString(file(world, player.method_5667()), json.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static void load(Path world, class_3222 player) {
        if (!exists(world, player.method_5667())) {
            return;
        }
        JsonObject json;
        try {
            json = JsonParser.parseString(Files.readString(file(world, player.method_5667()))).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        JsonArray pos = json.getAsJsonArray("pos");
        player.method_5814(pos.get(0).getAsDouble(), pos.get(1).getAsDouble(), pos.get(2).getAsDouble());
        player.method_36456(json.get("yaw").getAsFloat());
        player.method_36457(json.get("pitch").getAsFloat());
        player.method_31549().field_7477 = json.get("creative").getAsBoolean();
        json.getAsJsonObject("inventory").entrySet().forEach(e -> {
            JsonObject s = e.getValue().getAsJsonObject();
            class_1799 stack = new class_1799(class_7923.field_41178.get(new class_2960(s.get("id").getAsString())), s.get("count").getAsInt());
            stack.setDamage(s.get("damage").getAsInt());
            player.method_31548().method_5447(Integer.parseInt(e.getKey()), stack);
        });
        json.getAsJsonArray("tags").forEach(tag -> player.method_5780(tag.getAsString()));
        for (class_1320 attribute : ATTRIBUTES) {
            JsonElement modifiers = json.getAsJsonObject("attributes").get(attribute.toString());
            class_1324 instance = player.method_5996(attribute);
            if (modifiers == null || instance == null) {
                continue;
            }
            for (JsonElement m : modifiers.getAsJsonArray()) {
                JsonObject o = m.getAsJsonObject();
                instance.method_26837(new class_1322(UUID.fromString(o.get("uuid").getAsString()), o.get("name").getAsString(),
                        o.get("amount").getAsDouble(), class_1322.class_1323.values()[o.get("operation").getAsInt()]));
            }
        }
        player.method_6033(json.get("health").getAsFloat());
    }

    /** Every attribute the game has. */
    static final java.util.List<class_1320> ATTRIBUTES = attributes();

    private static java.util.List<class_1320> attributes() {
        java.util.List<class_1320> list = new java.util.ArrayList<>();
        for (Field field : class_5134.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == class_1320.class) {
                try {
                    list.add((class_1320) field.get(null));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return list;
    }
}
