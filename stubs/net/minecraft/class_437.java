// Stand-in for Minecraft's Screen (intermediary class_437).
package net.minecraft;

public abstract class class_437 implements class_364, class_4068 {
    protected final class_2561 title;
    protected class_310 field_22787;
    protected class_327 field_22793;
    public int field_22789;
    public int field_22790;

    protected class_437(class_2561 title) {
        this.title = title;
    }

    public class_2561 getTitle() {
        return title;
    }

    public final void init(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        method_25426();
    }

    protected void method_25426() {
    }

    /**
     * Empty in this stub; Minecraft's Screen fills the background behind the screen.
     */
    public void method_25420(class_332 context) {
    }

    /**
     * Draws nothing in this stub; Minecraft's Screen draws its added widgets.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
    }
}
