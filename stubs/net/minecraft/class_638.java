// Stand-in for Minecraft's ClientWorld (intermediary class_638): the client's copy of the world.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_638 extends class_1937 {
    private final class_1863 recipeManager;

    public class_638(class_1863 recipeManager) {
        super(true);
        this.recipeManager = recipeManager;
    }

    public Iterable<class_1297> method_18112() {
        return new ArrayList<>(entities);
    }

    @Override
    public List<class_742> method_18456() {
        List<class_742> players = new ArrayList<>();
        for (class_1297 entity : entities) {
            if (entity instanceof class_742 player) {
                players.add(player);
            }
        }
        return players;
    }

    @Override
    public class_1863 method_8433() {
        return recipeManager;
    }

    @Override
    public net.minecraft.server.MinecraftServer method_8503() {
        return null;
    }

    /**
     * Sends every sound to the sink whatever except is; Minecraft's client world plays it only
     * when except is the local player.
     */
    @Override
    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category,
                             float volume, float pitch) {
        soundSink.accept(sound.getId().toString());
    }

    /**
     * The distance delay is ignored in this stub.
     */
    @Override
    public void method_8486(double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch,
                            boolean useDistance) {
        soundSink.accept(sound.getId().toString());
    }
}
