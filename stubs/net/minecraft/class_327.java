// Stand-in for Minecraft's TextRenderer (intermediary class_327): 6 pixels a character, 9 high.
package net.minecraft;

public class class_327 {
    public int method_1727(String text) {
        return text == null ? 0 : stripFormatting(text).length() * 6;
    }

    public int method_27525(class_5348 text) {
        return method_1727(text.getString());
    }

    public String method_27523(String text, int width) {
        int max = Math.max(0, width / 6);
        return text.length() <= max ? text : text.substring(0, max);
    }

    public static String stripFormatting(String text) {
        // Any § pair goes; Minecraft removes only valid codes.
        return text.replaceAll("\u00a7.", "");
    }
}
