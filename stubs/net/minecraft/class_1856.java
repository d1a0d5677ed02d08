// Stand-in for Minecraft's Ingredient (intermediary class_1856): the items a recipe slot accepts.
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public final class class_1856 implements Predicate<class_1799> {
    public static final class_1856 field_9017 = new class_1856(new class_1799[0]);

    private final class_1799[] matchingStacks;

    private class_1856(class_1799[] matchingStacks) {
        this.matchingStacks = matchingStacks;
    }

    public static class_1856 method_8091(class_1935... items) {
        class_1799[] stacks = new class_1799[items.length];
        for (int i = 0; i < items.length; i++) {
            stacks[i] = new class_1799(items[i]);
        }
        return new class_1856(stacks);
    }

    public class_1799[] method_8105() {
        return matchingStacks;
    }

    public boolean method_8103() {
        return matchingStacks.length == 0;
    }

    public boolean method_8093(class_1799 stack) {
        if (stack == null) {
            return false;
        }
        if (method_8103()) {
            return stack.method_7960();
        }
        for (class_1799 match : matchingStacks) {
            if (match.method_31574(stack.method_7909())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean test(class_1799 stack) {
        return method_8093(stack);
    }

    /** {"item": id}, or an array of those. */
    public static class_1856 fromJson(JsonElement json) {
        List<class_1799> stacks = new ArrayList<>();
        // Only "item" entries are read: the game also accepts "tag" entries and rejects an empty
        // array, which here gives an empty ingredient.
        JsonArray entries = json.isJsonArray() ? json.getAsJsonArray() : new JsonArray();
        if (json.isJsonObject()) {
            entries.add(json);
        }
        for (JsonElement entry : entries) {
            JsonObject object = entry.getAsJsonObject();
            class_2960 id = new class_2960(object.get("item").getAsString());
            if (!class_7923.field_41178.containsId(id)) {
                throw new IllegalArgumentException("Unknown item '" + id + "'");
            }
            stacks.add(new class_1799(class_7923.field_41178.get(id)));
        }
        return new class_1856(stacks.toArray(new class_1799[0]));
    }

    public void write(class_2540 buf) {
        buf.method_10804(matchingStacks.length);
        for (class_1799 stack : matchingStacks) {
            buf.writeItemStack(stack);
        }
    }

    public static class_1856 fromPacket(class_2540 buf) {
        class_1799[] stacks = new class_1799[buf.method_10816()];
        for (int i = 0; i < stacks.length; i++) {
            stacks[i] = buf.readItemStack();
        }
        return new class_1856(stacks);
    }
}
