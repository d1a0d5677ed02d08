/*
 * Handles a message with no payload. sendFlightPacket sends it from the client with an empty
 * buffer, and the receiver set up by registerServerReceivers toggles one of the player's ability
 * flags, but only when the equipment check passes.
 */
package com.rallato.networking;

import com.rallato.ModItems;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_2960;

public class ModNetworking {
    // Flight
    public static final class_2960 FLIGHT_PACKET = new class_2960("rallato", "flight");

    public static void registerServerReceivers() {
        ServerPlayNetworking.registerGlobalReceiver(FLIGHT_PACKET, (server, player, handler, buf, responseSender) -> {
            // Fabric calls the receiver off the server's main thread, so server.execute defers the
            // player changes to that thread.
            server.execute(() -> {
                if (player != null) {
                    class_1799 chest = player.method_6118(class_1304.field_6174);
                    if (chest.method_31574(ModItems.MARK_II_CHESTPLATE)) {
                        boolean wasFlying = player.method_31549().field_7479;
                        // The companion flag is forced true and the read flag is inverted, so each
                        // packet flips the state (false to true, true to false), while the
                        // companion flag stays true either way.
                        player.method_31549().field_7478 = true;
                        player.method_31549().field_7479 = !wasFlying;
                        player.method_7355();
                    }
                }
            });
        });
    }

    public static void sendFlightPacket() {
        ClientPlayNetworking.send(FLIGHT_PACKET, new class_2540(Unpooled.buffer()));
    }
}
