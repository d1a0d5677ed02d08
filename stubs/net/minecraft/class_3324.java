// Stand-in for Minecraft's PlayerManager (intermediary class_3324): the players on the server.
package net.minecraft;

import java.util.List;
import java.util.UUID;

public class class_3324 {
    private final net.minecraft.server.MinecraftServer server;

    public class_3324(net.minecraft.server.MinecraftServer server) {
        this.server = server;
    }

    public List<class_3222> method_14571() {
        // Players of one world only; Minecraft lists players of every world.
        return server.method_30002().method_18456();
    }

    public class_3222 method_14602(UUID uuid) {
        for (class_3222 player : method_14571()) {
            if (player.method_5667().equals(uuid)) {
                return player;
            }
        }
        return null;
    }
}
