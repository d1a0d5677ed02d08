// Stand-in for Minecraft's ServerPlayerEntity (intermediary class_3222). Its position comes from the
// client; what the server sends it goes through its network handler (the stand-in game's connection).
package net.minecraft;

import java.util.UUID;

public class class_3222 extends class_1657 {
    private final class_3442 statHandler = new class_3442();
    public class_3244 field_13987;

    public class_3222(class_3218 world, UUID uuid, String name) {
        super(world, uuid, name);
    }

    public class_3442 method_14248() {
        return statHandler;
    }

    /** The server runs the player's physics on its velocity; the position comes from the client. */
    @Override
    public void method_6007() {
        double x = method_23317(), y = method_23318(), z = method_23321();
        boolean ground = method_24828();
        float fall = field_6017;
        field_6017 = 0.0F;
        travel(class_243.field_1353);
        method_5814(x, y, z);
        setOnGround(ground);
        field_6017 = fall;
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        if (field_13987 != null) {
            field_13987.sendMessage(message, overlay);
        }
    }

    @Override
    public void method_7355() {
        if (field_13987 != null) {
            field_13987.abilitiesChanged = true;
        }
    }

    @Override
    protected void onBlocked(float amount) {
        statHandler.increase(class_3468.field_15419.method_14956(class_3468.field_15380), Math.round(amount * 10.0F));
    }

    @Override
    public java.util.OptionalInt method_17355(class_3908 factory) {
        int syncId = field_13987 == null ? 1 : field_13987.nextSyncId();
        class_1703 handler = factory.createMenu(syncId, method_31548(), this);
        if (handler == null) {
            return java.util.OptionalInt.empty();
        }
        // The old screen is not closed first, unlike Minecraft, which closes it before opening
        // this.
        currentScreenHandler = handler;
        if (field_13987 != null) {
            field_13987.openScreen(handler, factory.method_5476());
        }
        return java.util.OptionalInt.of(syncId);
    }
}
