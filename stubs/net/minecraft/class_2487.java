// Stand-in for Minecraft's NbtCompound (intermediary class_2487): named NBT values (strings, lists and
// compounds), written as JSON by the stand-in saved data.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_2487 implements class_2520 {
    private final Map<String, class_2520> entries = new LinkedHashMap<>();

    public class_2520 method_10566(String key, class_2520 value) {
        return entries.put(key, value);
    }

    public class_2520 get(String key) {
        return entries.get(key);
    }

    public class_2499 method_10554(String key, int elementType) {
        if (entries.get(key) instanceof class_2499 list && (list.isEmpty() || list.getElementType() == elementType)) {
            return list;
        }
        return new class_2499();
    }

    @Override
    public byte getType() {
        return 10;
    }

    @Override
    public JsonElement toJsonElement() {
        JsonObject object = new JsonObject();
        entries.forEach((key, value) -> object.add(key, value.toJsonElement()));
        return object;
    }

    public String toJson() {
        return toJsonElement().toString();
    }

    public static class_2487 fromJson(String json) {
        return (class_2487) fromJsonElement(JsonParser.parseString(json));
    }

    private static class_2520 fromJsonElement(JsonElement element) {
        if (element.isJsonObject()) {
            class_2487 compound = new class_2487();
            element.getAsJsonObject().entrySet().forEach(e -> compound.method_10566(e.getKey(), fromJsonElement(e.getValue())));
            return compound;
        }
        if (element.isJsonArray()) {
            class_2499 list = new class_2499();
            element.getAsJsonArray().forEach(e -> list.add(fromJsonElement(e)));
            return list;
        }
        // Every JSON leaf, numbers and booleans included, comes back as a string tag, whereas
        // Minecraft's NBT keeps numeric and byte tag types.
        return class_2519.method_23256(element.getAsString());
    }
}
