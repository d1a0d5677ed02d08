// Stand-in for LWJGL's GLFW: the key constants the mod names, and mouse buttons read from the stand-in
// game's input (there is no window here).
package org.lwjgl.glfw;

import java.util.HashSet;
import java.util.Set;

public final class GLFW {
    public static final int GLFW_PRESS = 1;
    public static final int GLFW_RELEASE = 0;
    public static final int GLFW_MOUSE_BUTTON_LEFT = 0;
    public static final int GLFW_KEY_F = 70;
    public static final int GLFW_KEY_G = 71;
    public static final int GLFW_KEY_H = 72;
    public static final int GLFW_KEY_R = 82;
    public static final int GLFW_KEY_V = 86;
    public static final int GLFW_KEY_X = 88;

    /** Mouse buttons held down, set by the stand-in game. */
    public static final Set<Integer> PRESSED_MOUSE_BUTTONS = new HashSet<>();

    private GLFW() {
    }

    public static int glfwGetMouseButton(long window, int button) {
        // Ignores window, unlike GLFW, which reads that window's button state.
        return PRESSED_MOUSE_BUTTONS.contains(button) ? GLFW_PRESS : GLFW_RELEASE;
    }
}
