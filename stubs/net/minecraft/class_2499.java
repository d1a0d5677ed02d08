// Stand-in for Minecraft's NbtList (intermediary class_2499).
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> values = new ArrayList<>();

    @Override
    public class_2520 get(int index) {
        return values.get(index);
    }

    @Override
    public class_2520 set(int index, class_2520 element) {
        return values.set(index, element);
    }

    /**
     * Accepts any tag type, whereas Minecraft's NbtList refuses an element whose type differs from
     * the type the list already holds.
     */
    @Override
    public void add(int index, class_2520 element) {
        values.add(index, element);
    }

    @Override
    public class_2520 remove(int index) {
        return values.remove(index);
    }

    @Override
    public int size() {
        return values.size();
    }

    public String method_10608(int index) {
        return index >= 0 && index < values.size() && values.get(index) instanceof class_2519 s ? s.asString() : "";
    }

    @Override
    public byte getType() {
        return 9;
    }

    public byte getElementType() {
        return values.isEmpty() ? 0 : values.get(0).getType();
    }

    @Override
    public JsonElement toJsonElement() {
        JsonArray array = new JsonArray();
        values.forEach(value -> array.add(value.toJsonElement()));
        return array;
    }
}
