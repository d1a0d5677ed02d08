// Stand-in for Minecraft's NbtElement (intermediary class_2520).
package net.minecraft;

import com.google.gson.JsonElement;

public interface class_2520 {
    byte getType();

    JsonElement toJsonElement();
}
