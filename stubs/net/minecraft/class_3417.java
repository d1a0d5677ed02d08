// Stand-in for Minecraft's SoundEvents (intermediary class_3417). The mapping table leaves these constants
// unnamed, so each sound's id is made from its intermediary field name.
package net.minecraft;

public final class class_3417 {
    public static final class_3414 field_14575 = register("field_14575");
    public static final class_3414 field_14581 = register("field_14581");
    public static final class_3414 field_14596 = register("field_14596");
    public static final class_3414 field_14627 = register("field_14627");
    public static final class_3414 field_14702 = register("field_14702");
    public static final class_3414 field_14703 = register("field_14703");
    public static final class_3414 field_14706 = register("field_14706");
    public static final class_3414 field_14788 = register("field_14788");
    public static final class_3414 field_14803 = register("field_14803");
    public static final class_3414 field_14833 = register("field_14833");
    public static final class_3414 field_14840 = register("field_14840");
    public static final class_3414 field_14862 = register("field_14862");
    public static final class_3414 field_14891 = register("field_14891");
    public static final class_3414 field_14917 = register("field_14917");
    public static final class_3414 field_14956 = register("field_14956");
    public static final class_3414 field_14999 = register("field_14999");
    public static final class_3414 field_15013 = register("field_15013");
    public static final class_3414 field_15016 = register("field_15016");
    public static final class_3414 field_15082 = register("field_15082");
    public static final class_3414 field_15093 = register("field_15093");
    public static final class_3414 field_15131 = register("field_15131");
    public static final class_3414 field_15134 = register("field_15134");
    public static final class_3414 field_15152 = register("field_15152");
    public static final class_3414 field_15170 = register("field_15170");
    public static final class_3414 field_15228 = register("field_15228");
    public static final class_3414 field_15233 = register("field_15233");
    public static final class_3414 field_15239 = register("field_15239");
    public static final class_3414 field_21866 = register("field_21866");
    public static final class_3414 field_26980 = register("field_26980");
    public static final class_3414 STONE_STEP = register("block.stone.step");

    private class_3417() {
    }

    private static class_3414 register(String name) {
        class_2960 id = new class_2960("minecraft", name);
        return class_2378.method_10230(class_7923.field_41172, id, class_3414.method_47908(id));
    }
}
