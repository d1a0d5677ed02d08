/*
 * Supplies fixed values for the class_1741 interface for a Mark2 material. Two methods map each of
 * the four class_8051 constants to an int, and the others return constants, a sound from
 * class_3417 and an ingredient built from ModItems.TITANIUM_PLATE. Unlike the other material
 * classes it has no shared INSTANCE, so callers construct their own.
 */
package com.rallato;

import net.minecraft.class_1738;
import net.minecraft.class_1741;
import net.minecraft.class_1856;
import net.minecraft.class_3414;
import net.minecraft.class_3417;

public class Mark2ArmorMaterial implements class_1741 {

    @Override
    public int method_48402(class_1738.class_8051 type) {
        // The four constants are covered without a default, so any other class_8051 value would
        // make the switch expression throw at run time.
        return switch (type) {
            case field_41934 -> 1200;
            case field_41935 -> 1800;
            case field_41936 -> 1650;
            case field_41937 -> 1450;
        };

    }

    @Override
    public int method_48403(class_1738.class_8051 type) {
        // Same shape as the table above: no default, so an unknown constant throws.
        return switch (type) {
            case field_41934 -> 13;
            case field_41935 -> 16;
            case field_41936 -> 15;
            case field_41937 -> 11;
        };
    }

    @Override
    public int method_7699() {
        return 15;
    }

    @Override
    public class_3414 method_7698() {
        return class_3417.field_14862;
    }

    @Override
    public class_1856 method_7695() {
        // Only ModItems.TITANIUM_PLATE matches this ingredient.
        return class_1856.method_8091(ModItems.TITANIUM_PLATE);
    }

    @Override
    public String method_7694() {
        // This namespace differs from the other materials' "rallato:" prefix, so any
        // resource looked up from this name resolves elsewhere.
        return "beyondthemaskbeyondthemask:mark2";
    }

    @Override
    public float method_7700() {
        // The int literal 2 widens to 2.0f.
        return 2;
    }

    @Override
    public float method_24355() {
        return .05f;
    }

}
