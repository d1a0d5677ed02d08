/*
 * Supplies fixed values for the class_1741 interface through one shared INSTANCE. Two methods map
 * each of the four class_8051 constants to an int, and the others return constants, a sound from
 * class_3417 and an ingredient built from ModItems.VIBRANIUM_INGOT.
 */
package com.rallato;

import net.minecraft.class_1738;
import net.minecraft.class_1741;
import net.minecraft.class_1856;
import net.minecraft.class_3414;
import net.minecraft.class_3417;

public class BlackPantherArmorMaterial implements class_1741 {
    public static final BlackPantherArmorMaterial INSTANCE = new BlackPantherArmorMaterial();

    @Override
    public int method_48402(class_1738.class_8051 type) {
        // No default case: the four constants are covered, and any other class_8051 value would
        // make the switch expression throw at run time.
        return (switch (type) {
            case field_41934 -> 1400;
            case field_41935 -> 2000;
            case field_41936 -> 1900;
            case field_41937 -> 1600;
        });
    }

    @Override
    public int method_48403(class_1738.class_8051 type) {
        // Same four-way table with no default, so the same throw applies to an unknown constant.
        return (switch (type) {
            case field_41934 -> 7;
            case field_41935 -> 12;
            case field_41936 -> 10;
            case field_41937 -> 6;
        });
    }

    @Override
    public int method_7699() {
        return 18;
    }

    @Override
    public class_3414 method_7698() {
        return class_3417.field_21866;
    }

    @Override
    public class_1856 method_7695() {
        // Only ModItems.VIBRANIUM_INGOT matches this ingredient.
        return class_1856.method_8091(ModItems.VIBRANIUM_INGOT);
    }

    @Override
    public String method_7694() {
        return "rallato:black_panther";
    }

    @Override
    public float method_7700() {
        return 2.5f;
    }

    @Override
    public float method_24355() {
        return 0.08f;
    }

}
