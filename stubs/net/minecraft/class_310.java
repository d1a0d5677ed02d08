// Stand-in for Minecraft's MinecraftClient (intermediary class_310): the client's world, player, options,
// open screen and window. There is no real window; the stand-in game drives it.
package net.minecraft;

public class class_310 {
    private static class_310 instance;

    public class_638 field_1687;
    public final class_315 field_1690 = new class_315();
    public class_746 field_1724;
    public class_437 field_1755;
    public final class_636 field_1761 = new class_636();
    public final class_327 field_1772 = new class_327();
    public final class_757 field_1773 = new class_757(this);
    private final class_1041 window = new class_1041();
    private final class_918 itemRenderer = new class_918();
    private final class_4599 bufferBuilders = new class_4599();

    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_918 method_1480() {
        return itemRenderer;
    }

    public boolean method_1493() {
        // Never paused here, unlike Minecraft, where a pausing screen in singleplayer pauses.
        return false;
    }

    public class_1041 method_22683() {
        return window;
    }

    public class_4599 method_22940() {
        return bufferBuilders;
    }

    /** Runs the task now: everything here runs on the one game thread. */
    public void execute(Runnable task) {
        task.run();
    }

    public void setScreen(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            screen.init(this, window.method_4486(), window.method_4502());
        }
    }
}
