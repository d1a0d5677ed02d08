// Stand-in for Fabric API's ClientPlayNetworking: the client's packet receivers by channel, and sending to
// the server (the stand-in game sets where packets go).
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;

public final class ClientPlayNetworking {
    public static final Map<class_2960, PlayChannelHandler> RECEIVERS = new LinkedHashMap<>();
    /**
     * Public hook with no Fabric API counterpart; until it is replaced, send throws, as Fabric
     * does when not connected.
     */
    public static BiConsumer<class_2960, class_2540> serverSink = (channel, buf) -> {
        throw new IllegalStateException("Not connected to a server");
    };

    private ClientPlayNetworking() {
    }

    public static boolean registerGlobalReceiver(class_2960 channel, PlayChannelHandler handler) {
        return RECEIVERS.putIfAbsent(channel, handler) == null;
    }

    public static void send(class_2960 channel, class_2540 buf) {
        serverSink.accept(channel, buf);
    }

    @FunctionalInterface
    public interface PlayChannelHandler {
        void receive(class_310 client, class_634 handler, class_2540 buf, PacketSender responseSender);
    }
}
