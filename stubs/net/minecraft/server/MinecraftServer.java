// Stand-in for Minecraft's MinecraftServer: the overworld, the player manager, recipes and its task queue.
package net.minecraft.server;

import java.nio.file.Path;
import net.minecraft.class_1863;
import net.minecraft.class_3218;
import net.minecraft.class_3324;

public class MinecraftServer {
    private final class_3218 overworld;
    private final class_3324 playerManager;
    private final class_1863 recipeManager;

    public MinecraftServer(Path worldFolder, class_1863 recipeManager) {
        this.recipeManager = recipeManager;
        this.overworld = new class_3218(this, worldFolder.resolve("data"));
        this.playerManager = new class_3324(this);
    }

    public void method_3735() {
    }

    public class_3218 method_30002() {
        return overworld;
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public class_1863 getRecipeManager() {
        return recipeManager;
    }

    /** Runs the task now: everything here runs on the one game thread. */
    public void execute(Runnable task) {
        // Minecraft's own server instead queues tasks sent from other threads.
        task.run();
    }
}
