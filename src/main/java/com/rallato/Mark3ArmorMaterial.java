/*
 * Supplies fixed values for a class_1741 implementation. Two methods map each of the four
 * class_1738.class_8051 constants to its own int through a switch. The remaining methods return
 * constants, including a class_1856 built from ModItems.TITANIUM_PLATE and an id string in the
 * beyondthemaskbeyondthemask namespace.
 */
package com.rallato;

import net.minecraft.class_1738;
import net.minecraft.class_1741;
import net.minecraft.class_1856;
import net.minecraft.class_3414;
import net.minecraft.class_3417;

public class Mark3ArmorMaterial  implements class_1741 {


    @Override
    public int method_48402(class_1738.class_8051 type) {
        // The switch lists all four class_8051 constants and has no default branch, so a constant
        // outside them would throw at runtime instead of falling through.
        return switch (type) {
            case field_41934 -> 1500;
            case field_41935 -> 2200;
            case field_41936 -> 2000;
            case field_41937 -> 1700;
        };
    }

    @Override
    public int method_48403(class_1738.class_8051 type) {
        return switch (type) {
            case field_41934 -> 16;
            case field_41935 -> 18;
            case field_41936 -> 17;
            case field_41937 -> 13;
        };
    }

    @Override
    public int method_7699() {
        return 20;
    }

    @Override
    public class_3414 method_7698() {
        return class_3417.field_21866;
    }

    @Override
    public class_1856 method_7695() {
        // A new class_1856 is built from ModItems.TITANIUM_PLATE on every call rather than being
        // cached.
        return class_1856.method_8091(ModItems.TITANIUM_PLATE);
    }

    @Override
    public String method_7694() {
        return "beyondthemaskbeyondthemask:mark3";
    }

    @Override
    public float method_7700() {
        return 3.0f;
    }

    @Override
    public float method_24355() {
        return 0.1f;
    }
}
