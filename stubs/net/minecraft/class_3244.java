// Stand-in for Minecraft's ServerPlayNetworkHandler (intermediary class_3244): the server's side of a
// player's connection. The stand-in game sets the sinks that carry what it sends.
package net.minecraft;

import java.util.function.BiConsumer;

public class class_3244 {
    public final class_3222 player;
    public BiConsumer<class_2960, class_2540> packetSink = (id, buf) -> { };
    public BiConsumer<class_2561, Boolean> messageSink = (message, overlay) -> { };
    public BiConsumer<class_1703, class_2561> screenSink = (handler, title) -> { };
    public java.util.function.Consumer<String> soundSink = sound -> { };
    public boolean abilitiesChanged;
    private int syncId;

    public class_3244(class_3222 player) {
        this.player = player;
        player.field_13987 = this;
    }

    public void sendPacket(class_2960 channel, class_2540 buf) {
        packetSink.accept(channel, buf);
    }

    public void sendMessage(class_2561 message, boolean overlay) {
        messageSink.accept(message, overlay);
    }

    public void openScreen(class_1703 handler, class_2561 title) {
        screenSink.accept(handler, title);
    }

    public int nextSyncId() {
        syncId = syncId % 100 + 1;
        return syncId;
    }
}
