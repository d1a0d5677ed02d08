// Stand-in for Minecraft's SoundCategory (intermediary class_3419).
package net.minecraft;

public enum class_3419 {
    /**
     * Only four of Minecraft's sound categories.
     */
    field_15248, field_15251, field_15254, field_15245
}
