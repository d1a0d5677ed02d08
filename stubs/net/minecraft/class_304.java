// Stand-in for Minecraft's KeyBinding (intermediary class_304): a key that is held or pressed. Every
// binding made is kept by its translation key, so the stand-in game can press it.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_304 {
    public static final Map<String, class_304> ALL = new LinkedHashMap<>();

    private final String translationKey;
    private final int code;
    private final String category;
    private boolean pressed;
    private int timesPressed;

    public class_304(String translationKey, int code, String category) {
        this.translationKey = translationKey;
        this.code = code;
        this.category = category;
        ALL.put(translationKey, this);
    }

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        // The input type is ignored; Minecraft builds the bound key from type and code.
        this(translationKey, code, category);
    }

    public String getTranslationKey() {
        return translationKey;
    }

    public boolean method_1434() {
        return pressed;
    }

    public boolean method_1436() {
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }

    /** A key going down counts one press; going up releases it. */
    public void setPressed(boolean pressed) {
        if (pressed && !this.pressed) {
            timesPressed++;
        }
        this.pressed = pressed;
    }
}
