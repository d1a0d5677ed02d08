// Stand-in for Minecraft's ZombieEntity (intermediary class_1642): the plain hostile mob of the stand-in game.
package net.minecraft;

public class class_1642 extends class_1588 {
    public class_1642(class_1299<? extends class_1642> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected class_5132.class_5133 createDefaultAttributes() {
        return new class_5132.class_5133()
                .method_26868(class_5134.field_23716, 20.0D)
                .method_26868(class_5134.field_23719, 0.23D)
                .method_26868(class_5134.field_23721, 3.0D);
    }
}
