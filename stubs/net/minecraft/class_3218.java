// Stand-in for Minecraft's ServerWorld (intermediary class_3218): the server's world, with its players,
// entity lookup by UUID and persistent state in the world folder.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class class_3218 extends class_1937 {
    private final net.minecraft.server.MinecraftServer server;
    private final class_26 persistentStateManager;

    public class_3218(net.minecraft.server.MinecraftServer server, java.nio.file.Path dataFolder) {
        super(false);
        this.server = server;
        this.persistentStateManager = new class_26(dataFolder);
    }

    @Override
    public List<class_3222> method_18456() {
        List<class_3222> players = new ArrayList<>();
        for (class_1297 entity : entities) {
            if (entity instanceof class_3222 player && !player.method_31481()) {
                players.add(player);
            }
        }
        return players;
    }

    public class_1297 method_14190(UUID uuid) {
        return getEntityByUuid(uuid);
    }

    public <T extends class_2394> int method_14199(T particle, double x, double y, double z, int count,
                                                 double dx, double dy, double dz, double speed) {
        // Nothing is sent; Minecraft returns how many players got the particles.
        return count;
    }

    public class_26 method_17983() {
        return persistentStateManager;
    }

    @Override
    public class_1863 method_8433() {
        return server.getRecipeManager();
    }

    @Override
    public net.minecraft.server.MinecraftServer method_8503() {
        return server;
    }

    @Override
    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category,
                             float volume, float pitch) {
        // Every player but except hears it, at any distance; Minecraft sends only to players
        // within range.
        for (class_3222 player : method_18456()) {
            if (player != except && player.field_13987 != null) {
                player.field_13987.soundSink.accept(sound.getId().toString());
            }
        }
    }
}
