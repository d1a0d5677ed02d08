// Stand-in for Minecraft's PlayerInventory (intermediary class_1661): 36 main slots (0-8 the hotbar),
// four armour slots (feet to head) and the off hand.
package net.minecraft;

import java.util.List;

public class class_1661 implements class_1263 {
    public final class_2371<class_1799> field_7547 = class_2371.method_10213(36, class_1799.field_8037);
    public final class_2371<class_1799> field_7548 = class_2371.method_10213(4, class_1799.field_8037);
    public final class_2371<class_1799> field_7544 = class_2371.method_10213(1, class_1799.field_8037);
    public final class_1657 field_7546;
    public int field_7545;

    public class_1661(class_1657 player) {
        this.field_7546 = player;
    }

    private List<class_2371<class_1799>> parts() {
        return List.of(field_7547, field_7548, field_7544);
    }

    @Override
    public int size() {
        return 41;
    }

    @Override
    public class_1799 method_5438(int slot) {
        for (class_2371<class_1799> part : parts()) {
            if (slot < part.size()) {
                return part.get(slot);
            }
            slot -= part.size();
        }
        return class_1799.field_8037;
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        for (class_2371<class_1799> part : parts()) {
            if (slot < part.size()) {
                part.set(slot, stack);
                return;
            }
            slot -= part.size();
        }
    }

    @Override
    public void method_5431() {
    }

    public class_1799 method_7391() {
        return field_7547.get(field_7545);
    }

    public boolean method_7379(class_1799 stack) {
        for (class_2371<class_1799> part : parts()) {
            for (class_1799 s : part) {
                if (!s.method_7960() && s.method_7909() == stack.method_7909()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Adds the stack to matching stacks, then to empty main slots; true when all of it went in. */
    public boolean method_7394(class_1799 stack) {
        if (stack.method_7960()) {
            return false;
        }
        for (int i = 0; i < field_7547.size() && !stack.method_7960(); i++) {
            class_1799 s = field_7547.get(i);
            // Matches by item only; Minecraft also requires equal tags, and tries the selected
            // slot and off hand first.
            if (!s.method_7960() && s.method_7909() == stack.method_7909() && s.method_7947() < s.getMaxCount()) {
                int moved = Math.min(stack.method_7947(), s.getMaxCount() - s.method_7947());
                s.method_7939(s.method_7947() + moved);
                stack.method_7934(moved);
            }
        }
        for (int i = 0; i < field_7547.size() && !stack.method_7960(); i++) {
            if (field_7547.get(i).method_7960()) {
                int moved = Math.min(stack.method_7947(), stack.getMaxCount());
                class_1799 put = stack.method_7972();
                put.method_7939(moved);
                field_7547.set(i, put);
                stack.method_7934(moved);
            }
        }
        // True only when the stack is used up; Minecraft returns true once any of it went in, and
        // in creative mode empties the stack.
        return stack.method_7960();
    }

    /** Copies every slot of the other inventory (the client's copy kept in step with the server). */
    public void copyFrom(class_1661 other) {
        for (int i = 0; i < size(); i++) {
            class_1799 stack = other.method_5438(i);
            class_1799 mine = method_5438(i);
            if (!class_1799.areEqual(stack, mine)) {
                method_5447(i, stack.method_7972());
            }
        }
        field_7545 = other.field_7545;
    }
}
