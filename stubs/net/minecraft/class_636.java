// Stand-in for Minecraft's ClientPlayerInteractionManager (intermediary class_636): sends the player's
// clicks to the server (the stand-in game sets where they go).
package net.minecraft;

import java.util.function.BiConsumer;

public class class_636 {
    public BiConsumer<Integer, Integer> buttonClickSink = (syncId, buttonId) -> { };

    public void method_2900(int syncId, int buttonId) {
        buttonClickSink.accept(syncId, buttonId);
    }
}
