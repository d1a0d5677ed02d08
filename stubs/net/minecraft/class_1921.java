// Stand-in for Minecraft's RenderLayer (intermediary class_1921).
package net.minecraft;

public class class_1921 {
    private final String name;
    private final class_2960 texture;

    private class_1921(String name, class_2960 texture) {
        this.name = name;
        this.texture = texture;
    }

    public static class_1921 method_23578(class_2960 texture) {
        // A new layer each call; the game memoizes per-texture layers with full render state.
        return new class_1921("entity_cutout_no_cull", texture);
    }

    public static class_1921 method_23580(class_2960 texture) {
        return new class_1921("entity_translucent", texture);
    }

    public static class_1921 method_23593() {
        return new class_1921("lightning", null);
    }

    public static class_1921 method_23594() {
        return new class_1921("lines", null);
    }

    @Override
    public String toString() {
        return name + (texture == null ? "" : "[" + texture + "]");
    }
}
