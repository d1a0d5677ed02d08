/*
 * Fixed-value class_1741 exposed as a shared INSTANCE. Two methods map each class_1738.class_8051
 * constant to its own int, and the rest return constants, including a class_1856 built from
 * ModItems.KEVLAR_FABRIC and the id rallato:miles_morales.
 */
package com.rallato;

import net.minecraft.class_1738;
import net.minecraft.class_1741;
import net.minecraft.class_1856;
import net.minecraft.class_3414;
import net.minecraft.class_3417;

public class MilesMoralesArmorMaterial implements class_1741 {
    /**
     * Created once when the class initializes; callers can use it instead of constructing their
     * own.
     */
    public static final MilesMoralesArmorMaterial INSTANCE = new MilesMoralesArmorMaterial();

    @Override
    public int method_48402(class_1738.class_8051 type) {
        // Covers all four class_8051 constants with no default branch. field_41935 gets the
        // highest value (1200) and field_41934 the lowest (850).
        return switch (type) {
            case field_41934 -> 850;
            case field_41935 -> 1200;
            case field_41936 -> 1100;
            case field_41937 -> 950;
        };
    }

    @Override
    public int method_48403(class_1738.class_8051 type) {
        return switch (type) {
            case field_41934 -> 4;
            case field_41935 -> 7;
            case field_41936 -> 6;
            case field_41937 -> 3;
        };
    }

    @Override
    public int method_7699() {
        return 15;
    }

    @Override
    public class_3414 method_7698() {
        return class_3417.field_14581;
    }

    @Override
    public class_1856 method_7695() {
        // Built fresh from ModItems.KEVLAR_FABRIC on every call.
        return class_1856.method_8091(ModItems.KEVLAR_FABRIC);
    }

    @Override
    public String method_7694() {
        return "rallato:miles_morales";
    }

    @Override
    public float method_7700() {
        return 1.0f;
    }

    @Override
    public float method_24355() {
        return 0.0f;
    }
}
