// Stand-in for Minecraft's ItemStack (intermediary class_1799): an item, a count and the damage taken.
package net.minecraft;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799((class_1935) null);

    private final class_1792 item;
    private int count;
    private int damage;

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? null : item.method_8389();
        this.count = count;
    }

    public class_1792 method_7909() {
        return item == null || count <= 0 ? class_1802.AIR : item;
    }

    public boolean method_7960() {
        return item == null || item == class_1802.AIR || count <= 0;
    }

    public boolean method_31574(class_1792 other) {
        return method_7909() == other;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    public void method_7939(int count) {
        this.count = count;
    }

    public void method_7934(int amount) {
        method_7939(count - amount);
    }

    public int getMaxCount() {
        return method_7909().getMaxCount();
    }

    public int getMaxDamage() {
        return method_7909().getMaxDamage();
    }

    public int getDamage() {
        return damage;
    }

    public void setDamage(int damage) {
        // Negative values are stored as given; the game clamps damage to zero.
        this.damage = damage;
    }

    public class_1799 method_7972() {
        if (method_7960()) {
            return field_8037;
        }
        class_1799 copy = new class_1799(item, count);
        copy.damage = damage;
        return copy;
    }

    public class_2561 method_7964() {
        return class_2561.method_43471(method_7909().getTranslationKey());
    }

    public static boolean areEqual(class_1799 a, class_1799 b) {
        // Ignores any other stack data the game also compares.
        return a.method_7909() == b.method_7909() && a.method_7947() == b.method_7947() && a.damage == b.damage;
    }

    @Override
    public String toString() {
        return method_7947() + " " + method_7909();
    }
}
