// Stand-in for Minecraft's InventoryScreen (intermediary class_490).
package net.minecraft;

public abstract class class_490 extends class_485<class_1703> {
    public class_490(class_1703 handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
    }

    /** Draws the entity in the GUI; nothing is drawn here. */
    public static void method_2486(class_332 context, int x, int y, int size, float mouseX, float mouseY, class_1309 entity) {
    }
}
