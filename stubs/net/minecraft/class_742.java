// Stand-in for Minecraft's AbstractClientPlayerEntity (intermediary class_742): a player in the client world.
package net.minecraft;

import java.util.UUID;

public class class_742 extends class_1657 {
    public class_742(class_638 world, UUID uuid, String name) {
        super(world, uuid, name);
    }

    @Override
    public void method_6007() {
        // Other players are moved by the server's updates.
    }
}
