/*
 * Creates one client key binding defaulting to GLFW_KEY_F, named key.rallato.flight in category
 * key.category.rallato, and registers it through Fabric's KeyBindingHelper.
 */
package com.rallato.client;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_3675;
import org.lwjgl.glfw.GLFW;

public class KeyBindingManager {

    /**
     * Stays null until register() runs, then holds whatever registerKeyBinding returned.
     */
    public static class_304 flightKey;

    public static void register() {
        flightKey = KeyBindingHelper.registerKeyBinding(
                new class_304(
                        "key.rallato.flight",
                        class_3675.class_307.field_1668,
                        GLFW.GLFW_KEY_F,
                        "key.category.rallato"
                )
        );
    }
}
