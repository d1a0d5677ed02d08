// Stand-in for Minecraft's ShapedRecipe (intermediary class_1869): a pattern of ingredients and a result.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.HashMap;
import java.util.Map;

public class class_1869 implements class_1860<class_8566> {
    /**
     * Registered here; in the game the crafting type is the shared RecipeType constant.
     */
    private static final class_3956<class_1869> CRAFTING = class_2378.method_10230(class_7923.field_41188,
            new class_2960("minecraft", "crafting"), new class_3956<class_1869>() {
            });

    private final class_2960 id;
    private final String category;
    private final int width, height;
    private final class_2371<class_1856> ingredients;
    private final class_1799 output;

    public class_1869(class_2960 id, String category, int width, int height, class_2371<class_1856> ingredients, class_1799 output) {
        this.id = id;
        this.category = category;
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.output = output;
    }

    public int method_8150() {
        return width;
    }

    public int method_8158() {
        return height;
    }

    @Override
    public class_2371<class_1856> method_8117() {
        return ingredients;
    }

    @Override
    public class_1799 method_8110(class_5455 registryManager) {
        return output;
    }

    @Override
    public class_2960 method_8114() {
        return id;
    }

    @Override
    public boolean method_8113(int width, int height) {
        return width >= this.width && height >= this.height;
    }

    @Override
    public boolean method_8115(class_8566 inventory, class_1937 world) {
        return method_17728(inventory, world);
    }

    @Override
    public class_1799 method_8116(class_8566 inventory, class_5455 registryManager) {
        return method_17727(inventory, registryManager);
    }

    /** Whether the grid holds the pattern at some offset, as it is or mirrored. */
    public boolean method_17728(class_8566 inventory, class_1937 world) {
        for (int x = 0; x <= inventory.getWidth() - width; x++) {
            for (int y = 0; y <= inventory.getHeight() - height; y++) {
                if (matchesAt(inventory, x, y, true) || matchesAt(inventory, x, y, false)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean matchesAt(class_8566 inventory, int offsetX, int offsetY, boolean mirrored) {
        for (int x = 0; x < inventory.getWidth(); x++) {
            for (int y = 0; y < inventory.getHeight(); y++) {
                int px = x - offsetX, py = y - offsetY;
                class_1856 ingredient = class_1856.field_9017;
                if (px >= 0 && py >= 0 && px < width && py < height) {
                    ingredient = ingredients.get((mirrored ? width - px - 1 : px) + py * width);
                }
                if (!ingredient.method_8093(inventory.method_5438(x + y * inventory.getWidth()))) {
                    return false;
                }
            }
        }
        return true;
    }

    public class_1799 method_17727(class_8566 inventory, class_5455 registryManager) {
        return output.method_7972();
    }

    @Override
    public class_1865<?> method_8119() {
        return class_1865.field_9035;
    }

    @Override
    public class_3956<?> method_17716() {
        return CRAFTING;
    }

    /** The shaped format: "pattern" rows, a "key" from symbols to ingredients, a "result" item and count. */
    public static class Serializer implements class_1865<class_1869> {
        @Override
        public class_1869 method_8121(class_2960 id, JsonObject json) {
            Map<Character, class_1856> key = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("key").entrySet()) {
                if (entry.getKey().length() != 1 || " ".equals(entry.getKey())) {
                    throw new IllegalArgumentException("Invalid key entry: '" + entry.getKey() + "'");
                }
                key.put(entry.getKey().charAt(0), class_1856.fromJson(entry.getValue()));
            }
            // Key symbols missing from the pattern are accepted, which the game rejects.
            var pattern = json.getAsJsonArray("pattern");
            // The game trims blank outer rows and columns, rejects an empty pattern and caps it at
            // three by three; this keeps the pattern as written.
            int height = pattern.size();
            int width = pattern.get(0).getAsString().length();
            class_2371<class_1856> ingredients = class_2371.method_10213(width * height, class_1856.field_9017);
            for (int row = 0; row < height; row++) {
                String line = pattern.get(row).getAsString();
                if (line.length() != width) {
                    throw new IllegalArgumentException("Invalid pattern: each row must be the same width");
                }
                for (int column = 0; column < width; column++) {
                    char symbol = line.charAt(column);
                    if (symbol != ' ' && !key.containsKey(symbol)) {
                        throw new IllegalArgumentException("Pattern references symbol '" + symbol + "' but it's not defined in the key");
                    }
                    ingredients.set(column + row * width, symbol == ' ' ? class_1856.field_9017 : key.get(symbol));
                }
            }
            JsonObject result = json.getAsJsonObject("result");
            class_2960 itemId = new class_2960(result.get("item").getAsString());
            if (!class_7923.field_41178.containsId(itemId)) {
                throw new IllegalArgumentException("Unknown item '" + itemId + "'");
            }
            // The game also rejects a count below one.
            int count = result.has("count") ? result.get("count").getAsInt() : 1;
            // The category is kept as raw text and "group" is not read, while the game maps
            // category to an enum and reads the group.
            String category = json.has("category") ? json.get("category").getAsString() : "misc";
            return new class_1869(id, category, width, height, ingredients, new class_1799(class_7923.field_41178.get(itemId), count));
        }

        @Override
        public class_1869 method_8122(class_2960 id, class_2540 buf) {
            int width = buf.method_10816();
            int height = buf.method_10816();
            String category = buf.method_10800(32767);
            class_2371<class_1856> ingredients = class_2371.method_10213(width * height, class_1856.field_9017);
            for (int i = 0; i < ingredients.size(); i++) {
                ingredients.set(i, class_1856.fromPacket(buf));
            }
            return new class_1869(id, category, width, height, ingredients, buf.readItemStack());
        }

        @Override
        public void method_8124(class_2540 buf, class_1869 recipe) {
            // The game's layout also carries the group and a notification flag, so this does not
            // match its packets.
            buf.method_10804(recipe.width);
            buf.method_10804(recipe.height);
            buf.method_10814(recipe.category);
            for (class_1856 ingredient : recipe.ingredients) {
                ingredient.write(buf);
            }
            buf.writeItemStack(recipe.output);
        }
    }
}
