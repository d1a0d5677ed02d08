// Stand-in for Minecraft's Slot (intermediary class_1735): one inventory index shown at x, y.
package net.minecraft;

/**
 * Lacks Minecraft's per-slot insert check and item limit, so every slot takes any stack.
 */
public class class_1735 {
    public final class_1263 inventory;
    private final int index;
    public final int field_7873;
    public final int field_7872;
    public int id;

    public class_1735(class_1263 inventory, int index, int x, int y) {
        this.inventory = inventory;
        this.index = index;
        this.field_7873 = x;
        this.field_7872 = y;
    }

    public class_1799 method_7677() {
        return inventory.method_5438(index);
    }

    public boolean method_7681() {
        return !method_7677().method_7960();
    }

    public void method_48931(class_1799 stack) {
        inventory.method_5447(index, stack);
        method_7668();
    }

    public void method_7668() {
        inventory.method_5431();
    }

    public void method_7667(class_1657 player, class_1799 stack) {
        method_7668();
    }
}
