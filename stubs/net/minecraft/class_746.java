// Stand-in for Minecraft's ClientPlayerEntity (intermediary class_746): the local player, moved by its input.
package net.minecraft;

import java.util.UUID;

public class class_746 extends class_742 {
    public class_744 field_3913 = new class_744();
    /** Where the chat and the action bar show messages (the stand-in game prints them). */
    public java.util.function.BiConsumer<class_2561, Boolean> messageSink = (message, overlay) -> { };

    public class_746(class_638 world, UUID uuid, String name) {
        super(world, uuid, name);
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        messageSink.accept(message, overlay);
    }

    @Override
    public void method_6007() {
        sidewaysSpeed = field_3913.field_3907 * 0.98F;
        forwardSpeed = field_3913.field_3905 * 0.98F;
        jumping = field_3913.field_3904;
        setSneaking(field_3913.field_3903);
        if (method_31549().field_7479) {
            class_243 v = method_18798();
            // Sets the vertical speed outright each tick; Minecraft adds three times the fly speed
            // to the current vertical velocity.
            double vy = (field_3913.field_3904 ? 0.15D : 0.0D) - (field_3913.field_3903 ? 0.15D : 0.0D);
            method_18800(v.field_1352, vy, v.field_1350);
            method_18799(method_18798().method_1019(inputToVelocity(new class_243(sidewaysSpeed, 0, forwardSpeed),
                    method_5624() ? 0.1D : 0.05D, method_36454())));
            move(method_18798());
            method_18799(method_18798().method_18805(0.91D, 0.6D, 0.91D));
            return;
        }
        travel(new class_243(sidewaysSpeed, 0.0D, forwardSpeed));
    }
}
