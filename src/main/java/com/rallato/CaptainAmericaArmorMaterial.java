/*
 * Supplies fixed values for the class_1741 interface through one shared INSTANCE. Two methods map
 * the four class_8051 constants to ints, and the rest return constants, a sound from class_3417
 * and an ingredient built from ModItems.KEVLAR_FABRIC.
 */
package com.rallato;

import net.minecraft.class_1738;
import net.minecraft.class_1741;
import net.minecraft.class_1856;
import net.minecraft.class_3414;
import net.minecraft.class_3417;

public class CaptainAmericaArmorMaterial implements class_1741 {
    public static final CaptainAmericaArmorMaterial INSTANCE = new CaptainAmericaArmorMaterial();

    @Override
    public int method_48402(class_1738.class_8051 type) {
        // Every constant has its own case and no default is given, so a class_8051 value outside
        // these four would make the switch throw at run time.
        return (switch (type) {
            case field_41934 -> 1100;
            case field_41935 -> 1600;
            case field_41936 -> 1500;
            case field_41937 -> 1300;
        });

    }

    @Override
    public int method_48403(class_1738.class_8051 type) {
        return switch (type) {
            case field_41934 -> 4;
            case field_41935 -> 9;
            case field_41936 -> 7;
            case field_41937 -> 4;
            // Unlike method_48402 above, any value outside the four listed constants yields 0
            // instead of throwing.
            default -> 0;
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
        // Only ModItems.KEVLAR_FABRIC matches this ingredient.
        return class_1856.method_8091(ModItems.KEVLAR_FABRIC);
    }

    @Override
    public String method_7694() {
        return "rallato:captain_america";
    }

    @Override
    public float method_7700() {
        return 4f;
    }

    @Override
    public float method_24355() {
        return 0.1f;
    }

}
