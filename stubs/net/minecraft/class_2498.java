// Stand-in for Minecraft's BlockSoundGroup (intermediary class_2498).
package net.minecraft;

/**
 * Holds only a step sound; Minecraft's BlockSoundGroup also has volume, pitch and four other
 * sounds.
 */
public class class_2498 {
    public static final class_2498 field_11544 = new class_2498(class_3417.STONE_STEP);

    private final class_3414 stepSound;

    public class_2498(class_3414 stepSound) {
        this.stepSound = stepSound;
    }

    public class_3414 method_10594() {
        return stepSound;
    }
}
