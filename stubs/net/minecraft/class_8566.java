// Stand-in for Minecraft's RecipeInputInventory (intermediary class_8566): a crafting grid.
package net.minecraft;

public interface class_8566 extends class_1263 {
    int getWidth();

    int getHeight();
}
