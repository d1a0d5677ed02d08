// Stand-in for Minecraft's ServerStatHandler (intermediary class_3442).
package net.minecraft;

/**
 * Kept in memory only; Minecraft's saves stats to the player's stats file.
 */
public class class_3442 extends class_3469 {
}
