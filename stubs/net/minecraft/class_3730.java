// Stand-in for Minecraft's SpawnReason (intermediary class_3730).
package net.minecraft;

public enum class_3730 {
    /**
     * Only three of Minecraft's spawn reasons.
     */
    NATURAL, SPAWN_EGG, COMMAND
}
