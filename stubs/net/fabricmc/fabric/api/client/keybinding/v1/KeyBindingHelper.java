// Stand-in for Fabric API's KeyBindingHelper: keeps the mod's key bindings.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_304;

public final class KeyBindingHelper {
    public static final List<class_304> REGISTERED = new ArrayList<>();

    private KeyBindingHelper() {
    }

    public static class_304 registerKeyBinding(class_304 keyBinding) {
        // Unlike Fabric API, no null check; a first null binding gets stored.
        for (class_304 existing : REGISTERED) {
            if (existing.getTranslationKey().equals(keyBinding.getTranslationKey())) {
                throw new RuntimeException("Attempted to register two key bindings with equal ID: "
                        + keyBinding.getTranslationKey() + "!");
            }
        }
        REGISTERED.add(keyBinding);
        return keyBinding;
    }
}
