// Stand-in for Minecraft's HandledScreen (intermediary class_465): a screen over a menu, centred in the window.
package net.minecraft;

public abstract class class_465<T extends class_1703> extends class_437 {
    protected int field_2792 = 176;
    protected int field_2779 = 166;
    protected final T field_2797;
    protected int field_2776;
    protected int field_2800;
    protected int field_25267;
    protected int field_25268;
    protected int field_25269;
    protected int field_25270;
    protected final class_2561 field_29347;

    public class_465(T handler, class_1661 inventory, class_2561 title) {
        super(title);
        this.field_2797 = handler;
        this.field_25267 = 8;
        this.field_25268 = 6;
        this.field_25269 = 8;
        this.field_25270 = field_2779 - 94;
        this.field_29347 = class_2561.method_43471("container.inventory");
    }

    @Override
    protected void method_25426() {
        this.field_2776 = (field_22789 - field_2792) / 2;
        this.field_2800 = (field_22790 - field_2779) / 2;
    }

    /**
     * Minecraft also draws widgets, slots, their items and the held stack here; this stub draws
     * only the background and the foreground texts.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_2389(context, delta, mouseX, mouseY);
        context.method_51448().method_22903();
        context.method_51448().method_46416(field_2776, field_2800, 0.0F);
        method_2388(context, mouseX, mouseY);
        context.method_51448().method_22909();
    }

    protected abstract void method_2389(class_332 context, float delta, int mouseX, int mouseY);

    protected void method_2388(class_332 context, int mouseX, int mouseY) {
        context.method_51439(field_22793, title, field_25267, field_25268, 0x404040, false);
        context.method_51439(field_22793, field_29347, field_25269, field_25270, 0x404040, false);
    }

    /**
     * Empty in this stub; Minecraft draws the tooltip of the hovered slot's item.
     */
    protected void method_2380(class_332 context, int mouseX, int mouseY) {
    }
}
