// Stand-in for Minecraft's DrawContext (intermediary class_332): nothing is drawn, but every text drawn is
// kept, so the stand-in game can show what a HUD or screen put up this frame.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    private final class_310 client;
    private final class_4587 matrices = new class_4587();
    private final List<String> texts = new ArrayList<>();
    private int fills;

    public class_332(class_310 client) {
        this.client = client;
    }

    public List<String> getTexts() {
        return texts;
    }

    /** How many filled rectangles were drawn (bars and icons have no text). */
    public int getFillCount() {
        return fills;
    }

    public class_4587 method_51448() {
        return matrices;
    }

    public int method_51421() {
        return client.method_22683().method_4486();
    }

    public int method_51443() {
        return client.method_22683().method_4502();
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        fills++;
    }

    /**
     * Lines add no fill count, though Minecraft draws them as fills.
     */
    public void method_25292(int x1, int x2, int y, int color) {
    }

    public void method_25301(int x, int y1, int y2, int color) {
    }

    public int method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
        texts.add(class_327.stripFormatting(text));
        return x + renderer.method_1727(text);
    }

    public int method_51439(class_327 renderer, class_2561 text, int x, int y, int color, boolean shadow) {
        return method_51433(renderer, text.getString(), x, y, color, shadow);
    }

    public void method_25300(class_327 renderer, String text, int centerX, int y, int color) {
        method_51433(renderer, text, centerX - renderer.method_1727(text) / 2, y, color, true);
    }

    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        method_25300(renderer, text.getString(), centerX, y, color);
    }

    public void method_51427(class_1799 stack, int x, int y) {
    }

    public void method_51431(class_327 renderer, class_1799 stack, int x, int y) {
        // Only the count is kept; Minecraft also draws the damage bar and cooldown.
        if (stack.method_7947() > 1) {
            method_51433(renderer, String.valueOf(stack.method_7947()), x, y, 0xFFFFFF, true);
        }
    }

    public void method_51446(class_327 renderer, class_1799 stack, int x, int y) {
        // Only the item's name is kept; Minecraft's tooltip can add further lines.
        method_51439(renderer, stack.method_7964(), x, y, 0xFFFFFF, true);
    }
}
