// Stand-in for player-animator's PlayerAnimationAccess (the real library is not served here): each player's
// animation stack.
package dev.kosmx.playerAnim.minecraftApi;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_742;

import dev.kosmx.playerAnim.api.layered.AnimationStack;

public final class PlayerAnimationAccess {
    private static final Map<class_742, AnimationStack> STACKS = new WeakHashMap<>();

    private PlayerAnimationAccess() {
    }

    // One stack per player, kept for as long as the player object lives.
    public static synchronized AnimationStack getPlayerAnimLayer(class_742 player) {
        if (player == null) {
            throw new IllegalArgumentException("player is null");
        }
        return STACKS.computeIfAbsent(player, p -> new AnimationStack());
    }
}
